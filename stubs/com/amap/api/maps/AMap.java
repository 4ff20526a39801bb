// Stand-in for AMap's map SDK class AMap: keeps markers, lines, camera and GPS location state for a MapView.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, TextView> markers = new LinkedHashMap<Marker, TextView>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private LatLng cameraTarget = new LatLng(39.90923, 116.397428);
    private float cameraZoom = 10f;
    private Marker infoWindowMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private MyLocationStyle myLocationStyle;
    private boolean firstFixHandled;
    private LocationListener locationListener;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            TextView label = markers.get(marker);
            if (label != null) label.setText(marker.getTitle());
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (infoWindowAdapter == null) return;
            View view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) view = infoWindowAdapter.getInfoContents(marker);
            if (view == null) return;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mapView.infoWindowLayer.removeAllViews();
            mapView.infoWindowLayer.addView(view);
            infoWindowMarker = marker;
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) closeInfoWindow();
        }

        @Override
        public void removeMarker(Marker marker) {
            hideInfoWindow(marker);
            TextView label = markers.remove(marker);
            if (label != null) mapView.markerLayer.removeView(label);
        }
    };

    AMap(MapView mapView) { this.mapView = mapView; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        firstFixHandled = false;
    }

    /**
     * AMap's my-location layer gets fixes from AMap's own location service. Here only Android's
     * GPS provider is asked, every 1000 ms, and a second call while a listener is set does
     * nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (!enabled) { stopLocationUpdates(); return; }
        LocationManager manager = locationManager();
        if (manager == null || locationListener != null) return;
        LocationListener listener = new LocationListener() {
            @Override public void onLocationChanged(Location location) { onFix(location); }
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {}
        };
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener, Looper.getMainLooper());
            locationListener = listener;
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission or no GPS provider: the map just gets no fixes.
        }
    }

    void stopLocationUpdates() {
        LocationManager manager = locationManager();
        if (manager != null && locationListener != null) manager.removeUpdates(locationListener);
        locationListener = null;
    }

    private LocationManager locationManager() {
        return (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private void onFix(Location location) {
        int type = myLocationStyle == null ? -1 : myLocationStyle.getMyLocationType();
        if (type == MyLocationStyle.LOCATION_TYPE_LOCATE) {
            if (firstFixHandled) return;
            firstFixHandled = true;
        }
        if (type == MyLocationStyle.LOCATION_TYPE_LOCATE || type == MyLocationStyle.LOCATION_TYPE_FOLLOW) {
            cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
        }
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) cameraZoom = update.zoom;
    }

    public CameraPosition getCameraPosition() { return new CameraPosition(cameraTarget, cameraZoom); }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { myLocationChangeListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, host);
        TextView label = new TextView(mapView.getContext());
        label.setText(marker.getTitle());
        label.setTag(marker);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's result is ignored. Returning false never opens the info window or
                // moves the camera here, as AMap does for a click the listener leaves unconsumed.
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        });
        markers.put(marker, label);
        mapView.markerLayer.addView(label);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers.keySet())) marker.remove();
        for (Polyline line : polylines) line.remove();
        polylines.clear();
        closeInfoWindow();
    }

    private void closeInfoWindow() {
        mapView.infoWindowLayer.removeAllViews();
        infoWindowMarker = null;
    }

    /**
     * Every marker added is returned, whatever the camera shows; AMap returns only the markers in
     * the visible area.
     */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<Marker>(markers.keySet()); }

    public List<Polyline> getPolylines() {
        List<Polyline> live = new ArrayList<Polyline>();
        for (Polyline line : polylines) if (!line.isRemoved()) live.add(line);
        return live;
    }

    /**
     * The bitmap holds only this MapView's own views, the marker labels and the info window, with
     * no map drawn. Both callbacks get it, the second with status 0, before the method returns.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        int w = mapView.getWidth(), h = mapView.getHeight();
        if (w > 0 && h > 0) {
            // Lay out views added since the last pass (e.g. a just-opened info window) before drawing.
            mapView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            mapView.layout(mapView.getLeft(), mapView.getTop(), mapView.getRight(), mapView.getBottom());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 0);
    }
}
