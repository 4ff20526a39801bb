// Stand-in for AMap's navigation SDK class AMapNaviLocation: a position during navigation.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

public class AMapNaviLocation {
    private LatLng coord;

    public LatLng getCoord() { return coord; }
    public void setCoord(LatLng coord) { this.coord = coord; }
}
