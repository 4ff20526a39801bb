// Stand-in helper (not part of AMap's API): the place table in places.csv that all stand-in services answer from.
package com.amap.api.services.core;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rows are PoiItems; an area (a row without an id) has the poi id "". */
public final class PlaceTable {
    private static List<PoiItem> rows;

    private PlaceTable() {
    }

    /** All rows in file order, loaded once; empty if places.csv is missing. */
    public static synchronized List<PoiItem> rows() {
        if (rows == null) {
            List<PoiItem> list = new ArrayList<>();
            try (InputStream in = PlaceTable.class.getResourceAsStream("places.csv")) {
                if (in != null) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (String line; (line = r.readLine()) != null; ) {
                        String[] f = line.split(",", -1);
                        if (f.length < 7 || f[0].trim().equals("id")) continue;
                        try {
                            list.add(new PoiItem(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim(),
                                    new LatLonPoint(Double.parseDouble(f[5].trim()), Double.parseDouble(f[6].trim()))));
                        } catch (NumberFormatException ignored) {
                            // skip a malformed line
                        }
                    }
                }
            } catch (Exception ignored) {
                // keep what was read
            }
            rows = Collections.unmodifiableList(list);
        }
        return rows;
    }

    /** The nearest row (only rows with an id when withId) within radius metres, or null. */
    public static PoiItem nearest(double lat, double lng, double radius, boolean withId) {
        PoiItem best = null;
        float bestDist = Float.MAX_VALUE;
        float[] d = new float[1];
        for (PoiItem p : rows()) {
            if (withId && p.getPoiId().isEmpty()) continue;
            Location.distanceBetween(lat, lng, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude(), d);
            if (d[0] <= radius && d[0] < bestDist) {
                bestDist = d[0];
                best = p;
            }
        }
        return best;
    }

    /** True when city is null/"" (whole country) or names the row's city by code or name ("市" optional). */
    public static boolean inCity(PoiItem p, String city) {
        if (city == null || city.trim().isEmpty()) return true;
        String c = strip(city.trim());
        return c.equals(p.getCityCode()) || c.equals(strip(p.getCityName()));
    }

    private static String strip(String s) {
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    /** Posts an answer to the main thread, so it always comes after the call returns. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
