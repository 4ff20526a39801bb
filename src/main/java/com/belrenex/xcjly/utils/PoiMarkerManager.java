/*
 * Puts one AMap marker per PoiItem on the map and moves the camera so they can be seen. addMarkers
 * builds each marker from the item's position plus the title, snippet and icon hooks, which
 * subclasses may override per index, and keeps the markers so removeMarkers can take them off the
 * map. focusCamera centres on a single item at zoom 18 or fits the bounds of all items with 30
 * pixels of padding.
 */
package com.belrenex.xcjly.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加 poi 的markers，以及对应的方法
 */
public class PoiMarkerManager {
    /**
     * Filled by addMarkers and never cleared, so calling addMarkers again appends a second set.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private AMap aMap;
    private List<PoiItem> poiItems;

    public PoiMarkerManager(AMap aMap, List<PoiItem> poiItems) {
        this.aMap = aMap;
        this.poiItems = poiItems;
    }

    /**
     * 计算包含所有 poi 的范围
     */
    private LatLngBounds computeBounds() {
        // Called by focusCamera only when poiItems holds two or more items.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < poiItems.size(); i++) {
            builder.include(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
                    poiItems.get(i).getLatLonPoint().getLongitude()));
        }
        return builder.build();
    }

    private MarkerOptions buildMarkerOptions(int index) {
        return new MarkerOptions()
                .position(new LatLng(poiItems.get(index).getLatLonPoint().getLatitude(),
                        poiItems.get(index).getLatLonPoint().getLongitude())).title(getMarkerTitle(index))
                .snippet(getMarkerSnippet(index)).icon(getMarkerIcon(index));
    }

    /**
     * 实现类复写，设置其他类型的marker
     */
    protected BitmapDescriptor getMarkerIcon(int index) {
        return null;
    }

    public void addMarkers() {
        try {
            for (int i = 0; i < poiItems.size(); i++) {
                Marker marker = aMap.addMarker(buildMarkerOptions(i));
                // The list index is stored on the marker so a click handler can map it back to its
                // PoiItem with getObject.
                marker.setObject(i);
                markers.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected String getMarkerTitle(int index) {
        return poiItems.get(index).getTitle();
    }

    public void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
    }

    protected String getMarkerSnippet(int index) {
        return poiItems.get(index).getSnippet();
    }

    public void focusCamera() {
        try {
            if (poiItems != null && poiItems.size() > 0) {
                if (aMap == null) {
                    return;
                }
                // One point gives bounds of zero size, so the camera instead centres on it at zoom
                // 18.
                if (poiItems.size() == 1) {
                    aMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(),
                                            poiItems.get(0).getLatLonPoint().getLongitude()),
                                    18));
                    return;
                }
                LatLngBounds bounds = computeBounds();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
