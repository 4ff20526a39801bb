// Stand-in for AMap's suggested city: a city of the place table where a search found places.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName, cityCode;

    public SuggestionCity(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityName() { return cityName; }
    public String getCityCode() { return cityCode; }

    /** The place table has no adcode. */
    public String getAdCode() { return ""; }
}
