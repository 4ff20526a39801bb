// Stand-in for AMap's navigation SDK class AmapNaviParams: the start and end of a route request (way points and mode are not used here).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final Poi end;

    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.end = end;
    }

    public Poi getStart() { return start; }
    public Poi getEnd() { return end; }
}
