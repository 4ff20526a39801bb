// Stand-in for AMap's geocoding service: reverse geocodes from the place table in places.csv.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main thread with the address, city code and city name of the nearest place, whatever the
     * radius: the radius only bounds the nearby places that the real service lists, and this one lists none.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint pt = query == null ? null : query.getPoint();
                PoiItem p = pt == null ? null
                        : PlaceTable.nearest(pt.getLatitude(), pt.getLongitude(), Double.MAX_VALUE, true);
                RegeocodeAddress address = p == null ? new RegeocodeAddress("", "", "")
                        : new RegeocodeAddress(p.getSnippet(), p.getCityCode(), p.getCityName());
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
            }
        });
    }
}
