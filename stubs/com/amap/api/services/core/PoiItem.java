// Stand-in for AMap's point of interest: one row of the place table in places.csv.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId, title, snippet, cityCode, cityName;
    private final LatLonPoint point;

    /**
     * The argument order differs from AMap's PoiItem(id, point, title, snippet) constructor.
     */
    public PoiItem(String poiId, String title, String snippet, String cityCode, String cityName, LatLonPoint point) {
        this.poiId = poiId;
        this.title = title;
        this.snippet = snippet;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.point = point;
    }

    public String getPoiId() { return poiId; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public LatLonPoint getLatLonPoint() { return point; }
    public String getCityCode() { return cityCode; }
    public String getCityName() { return cityName; }

    @Override
    public String toString() { return title; }
}
