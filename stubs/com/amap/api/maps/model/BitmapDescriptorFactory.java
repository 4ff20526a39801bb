// Stand-in for AMap's map SDK class BitmapDescriptorFactory: wraps a resource id; nothing is decoded.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(); }
}
