package com.belrenex.xcjly.utils;

/**
 * Where the map searches: the city code of the user's last reverse-geocoded position. Empty, the
 * whole country, until the first geocode result arrives.
 */
public class MapLocations {
    public static String defaultProvince = "";
}
