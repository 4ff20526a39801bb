// Stand-in for AMap's map SDK class PolylineOptions: points and style of a line to add.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private BitmapDescriptor customTexture;
    private float width = 10f;
    private int color = 0xFF000000;

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { this.customTexture = texture; return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        if (newPoints != null) for (LatLng p : newPoints) points.add(p);
        return this;
    }

    public List<LatLng> getPoints() { return points; }
}
