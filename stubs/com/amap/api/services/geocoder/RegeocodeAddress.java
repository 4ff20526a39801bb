// Stand-in for AMap's reverse geocoded address: a place's address, city code and city name ("" when none).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress, cityCode, city;

    public RegeocodeAddress(String formatAddress, String cityCode, String city) {
        this.formatAddress = formatAddress;
        this.cityCode = cityCode;
        this.city = city;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getCityCode() { return cityCode; }
    public String getCity() { return city; }
}
