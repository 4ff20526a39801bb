// Stand-in for AMap's map SDK class BitmapDescriptor: remembers the drawable resource of an icon or texture.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) { this.resId = resId; }
    public int getResId() { return resId; }
}
