// Stand-in for AMap's navigation SDK class AmapNaviPage: no route screen; reports a straight-line "route" to the callback.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

public class AmapNaviPage {
    /** Route error code reported when the start or end point is missing. */
    public static final int ERROR_NO_ROUTE_POINT = 3001;
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private AmapNaviPage() {}
    public static AmapNaviPage getInstance() { return INSTANCE; }

    public void showRouteActivity(Context context, final AmapNaviParams params, final INaviInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                Poi start = params == null ? null : params.getStart();
                Poi end = params == null ? null : params.getEnd();
                if (start == null || end == null || start.getCoordinate() == null || end.getCoordinate() == null) {
                    callback.onCalculateRouteFailure(ERROR_NO_ROUTE_POINT);
                    return;
                }
                LatLng a = start.getCoordinate(), b = end.getCoordinate();
                float[] result = new float[1];
                Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
                // Route id and navigation type are fixed at 1, and onLocationChange and
                // onArriveDestination are never called, whereas AMap's page reports them as
                // navigation goes on.
                callback.onCalculateRouteSuccess(new int[]{1});
                callback.onStartNavi(1);
                callback.onGetNavigationText("开始导航，前往" + end.getName() + "，全程约" + Math.round(result[0]) + "米");
            }
        });
    }
}
