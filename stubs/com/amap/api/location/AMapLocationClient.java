// Stand-in for AMap's location client: hands on to Android's LocationManager, addresses from places.csv.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocationClientOption opt = option;
            if (opt.isOnceLocation()) stopLocation();
            AMapLocation fix = new AMapLocation(location);
            if (opt.isNeedAddress()) {
                // The address is the snippet of the PoiItem that PlaceTable.nearest returns with
                // Double.MAX_VALUE as its limit, or empty when it returns null, rather than one
                // looked up by AMap's own service.
                PoiItem p = PlaceTable.nearest(location.getLatitude(), location.getLongitude(), Double.MAX_VALUE, true);
                fix.setAddress(p == null ? "" : p.getSnippet());
            }
            if (listener != null) listener.onLocationChanged(fix);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    /** GPS for Hight_Accuracy and Device_Sensors, network for Battery_Saving; error 12 without permission. */
    public void startLocation() {
        stopLocation();
        String provider = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) throw new SecurityException();
            lm.requestLocationUpdates(provider, option.getInterval(), 0, androidListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            final AMapLocation error = new AMapLocation(provider);
            error.setErrorCode(12);
            error.setErrorInfo("缺少定位权限");
            PlaceTable.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onLocationChanged(error);
                }
            });
        }
    }

    public void stopLocation() {
        if (!started) return;
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(androidListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
