// Stand-in for AMap's map SDK class BitmapDescriptor: an icon or texture, which nothing draws here.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
}
