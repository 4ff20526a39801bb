// Stand-in for AMap's trace SDK class LBSTraceClient: no correction server; returns the points as given, with length and duration.
package com.amap.api.trace;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    public static final int TYPE_AMAP = 1;

    public LBSTraceClient(Context context) {}

    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int type, final TraceListener listener) {
        final List<TraceLocation> points = locations == null ? null : new ArrayList<TraceLocation>(locations);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (points == null || points.size() < 2) {
                    listener.onRequestFailed(lineID, "轨迹点少于两个");
                    return;
                }
                List<LatLng> line = new ArrayList<LatLng>();
                double metres = 0;
                float[] result = new float[1];
                TraceLocation prev = null;
                // Never calls onTraceProcessing, which AMap's client calls for each corrected
                // segment.
                for (TraceLocation p : points) {
                    line.add(new LatLng(p.getLatitude(), p.getLongitude()));
                    if (prev != null) {
                        Location.distanceBetween(prev.getLatitude(), prev.getLongitude(), p.getLatitude(), p.getLongitude(), result);
                        metres += result[0];
                    }
                    prev = p;
                }
                // waitingTime gets the first-to-last span in seconds, where AMap gives the time
                // spent stopped; points 90000 ms apart give 90.
                int seconds = (int) ((points.get(points.size() - 1).getTime() - points.get(0).getTime()) / 1000);
                listener.onFinished(lineID, line, (int) Math.round(metres), seconds);
            }
        });
    }
}
