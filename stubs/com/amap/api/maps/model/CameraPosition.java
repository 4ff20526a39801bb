// Stand-in for AMap's map SDK class CameraPosition: the camera's centre and zoom as kept by AMap.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
