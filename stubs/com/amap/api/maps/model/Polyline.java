// Stand-in for AMap's map SDK class Polyline: a line kept by AMap until removed; nothing is drawn.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
    }

    public List<LatLng> getPoints() { return points; }
    public void remove() { removed = true; }
    public boolean isRemoved() { return removed; }
}
