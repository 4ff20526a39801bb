// Stand-in for AMap's forward geocoding result: an empty holder, forward geocoding is not answered.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
