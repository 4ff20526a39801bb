// Stand-in for AMap's map SDK class Marker: a point with title and snippet; its map shows and updates it.
package com.amap.api.maps.model;

public class Marker {
    /** Implemented by the map that owns the marker. */
    public interface Host {
        void onMarkerChanged(Marker marker);
        void showInfoWindow(Marker marker);
        void hideInfoWindow(Marker marker);
        void removeMarker(Marker marker);
    }

    private final Host host;
    private LatLng position;
    private String title;
    private String snippet;
    private Object object;
    private boolean removed;

    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public void showInfoWindow() { if (!removed) host.showInfoWindow(this); }
    public void hideInfoWindow() { host.hideInfoWindow(this); }
    public String getTitle() { return title; }

    public void setTitle(String title) {
        this.title = title;
        if (!removed) host.onMarkerChanged(this);
    }

    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public LatLng getPosition() { return position; }
    /**
     * Stores the value only and does not tell the host, unlike AMap's Marker, whose setPosition
     * moves the drawn marker.
     */
    public void setPosition(LatLng position) { this.position = position; }
    public void setObject(Object object) { this.object = object; }

    public void remove() {
        if (removed) return;
        removed = true;
        host.removeMarker(this);
    }
}
