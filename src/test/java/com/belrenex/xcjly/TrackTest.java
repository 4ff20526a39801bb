package com.belrenex.xcjly;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belrenex.xcjly.activity.MainActivity;
import com.belrenex.xcjly.activity.PathMapShowActivity;
import com.belrenex.xcjly.activity.PathTimeActivity;
import com.belrenex.xcjly.model.PathRecord;
import com.belrenex.xcjly.model.TrackPoint;
import com.belrenex.xcjly.utils.GjDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers the GjDatabaseHelper tracks. MainActivity writes each fix as a point of one track, whose
 * id is its start time in milliseconds as a string, unless recording is switched off.
 * PathTimeActivity lists tracks newest first and opens PathMapShowActivity with that id as the
 * "fTime" extra. That screen draws and corrects the line and shares a PNG screenshot. The base
 * class clears the helper's instance before each test, so db returns a new helper.
 */
public class TrackTest extends AppTestBase {
    private GjDatabaseHelper db() {
        return GjDatabaseHelper.getInstance(app);
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(ms);
    }

    @Test
    public void mainRecordsFixesAsOneTrack() {
        // begin and end bracket the moment the activity is set up, which is when the track's start
        // time is taken.
        long begin = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis();
        send(fix(39.9087, 116.3975, 10f, end));
        wait(2000);
        // The second fix carries a time 2000 ms after the first, and the track's end time must
        // equal that last fix time.
        long last = end + 2000;
        send(fix(39.9163, 116.3972, 12.5f, last));
        List<PathRecord> tracks = db().getPathRecords();
        assertEquals(1, tracks.size());
        String start = tracks.get(0).getStartTime();
        assertTrue(start, begin <= Long.parseLong(start) && Long.parseLong(start) <= end);
        assertEquals(last + "", tracks.get(0).getEndTime());
        List<TrackPoint> p = db().getTrackPoints(start);
        assertEquals(2, p.size());
        // Coordinates and speed are stored as strings, so 10f reads back as "10.0".
        assertArrayEquals(new String[]{"39.9087", "116.3975", "10.0", "39.9163", "116.3972", "12.5"},
                new String[]{p.get(0).getLatitude(), p.get(0).getLongitude(), p.get(0).getSpeed(),
                        p.get(1).getLatitude(), p.get(1).getLongitude(), p.get(1).getSpeed()});
    }

    @Test
    public void recordingOffStoresNothing() {
        // With recordGj set to false, a fix adds no track.
        app.getSharedPreferences("mt_xcjly", 0).edit().putBoolean("recordGj", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        send(fix(39.9087, 116.3975, 10f, System.currentTimeMillis()));
        assertTrue(db().getPathRecords().isEmpty());
    }

    @Test
    public void listShowsTracksNewestFirstAndOpensTapped() throws Exception {
        PathTimeActivity empty = Robolectric.buildActivity(PathTimeActivity.class).setup().get();
        // The list loads off the main thread, so the test polls until the empty-list view is
        // shown.
        until(() -> empty.findViewById(R.id.pathTimeNoRecord).getVisibility() == View.VISIBLE);
        // Track ids are start times one hour (3 600 000 ms) apart, and points are added straight
        // through addTrackPoint with their own times.
        long t1 = 1700000000000L, t2 = 1700003600000L;
        db().addTrackPoint(t1 + "", fix(39.9, 116.3, 1f, t1 + 1000));
        db().addTrackPoint(t1 + "", fix(39.9, 116.4, 1f, t1 + 5000));
        db().addTrackPoint(t2 + "", fix(39.9, 116.3, 1f, t2 + 2000));
        PathTimeActivity a = Robolectric.buildActivity(PathTimeActivity.class).setup().get();
        ListView list = a.findViewById(R.id.pathTimeListView);
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.pathTimeNoRecord).getVisibility());
        String[] rows = new String[4];
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows[2 * i] = ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
            rows[2 * i + 1] = ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
        }
        // Newest first: the t2 track comes before t1. Each end time is the time of the track's
        // last point, which is t1 + 5000 for the first track.
        assertArrayEquals(new String[]{"开始：" + date(t2), "结束：" + date(t2 + 2000),
                "开始：" + date(t1), "结束：" + date(t1 + 5000)}, rows);
        // Position 1 is the older track, so its id t1 goes into fTime.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PathMapShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(t1 + "", next.getStringExtra("fTime"));
    }

    @Test
    public void mapShowsTrackAndSharesScreenshot() throws Exception {
        long t = 1700000000000L;
        double[][] pts = {{39.9087, 116.3975}, {39.9163, 116.3972}, {39.9029, 116.4270}};
        for (int i = 0; i < 3; i++) {
            // The three points lie 2 s apart, at t + 2000, t + 4000 and t + 6000.
            db().addTrackPoint(t + "", fix(pts[i][0], pts[i][1], 8f, t + 2000 * (i + 1)));
        }
        PathMapShowActivity a = Robolectric.buildActivity(PathMapShowActivity.class,
                new Intent(app, PathMapShowActivity.class).putExtra("fTime", t + "")).setup().get();
        TextView info = a.findViewById(R.id.mapShowInfoText);
        // The correction finishes off the main thread, so the test waits for the distance line to
        // appear.
        until(() -> info.getText().toString().contains("总距离"));
        // After a successful correction the corrected line measures 3795 m.
        assertEquals("开始时间：" + date(t) + "\n轨迹纠偏成功！\n总距离(m)：3795\n", info.getText().toString());
        AMap map = ((MapView) a.findViewById(R.id.mapShow)).getMap();
        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(3, line.size());
        List<Marker> marks = map.getMapScreenMarkers();
        assertEquals(2, marks.size());
        assertEquals(line.get(0), marks.get(0).getPosition());
        // One polyline holds the three points, with a marker at its first and at its last point.
        assertEquals(line.get(2), marks.get(1).getPosition());

        File dir = new File(STORAGE, "DCIM/Camera");
        // The test creates the DCIM/Camera folder, and mkdirs returning true shows it did not
        // exist before.
        assertTrue(dir.mkdirs());
        a.findViewById(R.id.pathShotShareLinear).performClick();
        idle();
        File[] shots = dir.listFiles();
        assertEquals(1, shots.length);
        // The file name is path_ followed by 14 digits and .png.
        assertTrue(shots[0].getName().matches("path_\\d{14}\\.png"));
        assertEquals(shots[0].getAbsolutePath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a FileProvider content URI under its "external" root, not a file
        // path.
        assertEquals("content://com.belrenex.xcjly.fileprovider/external/DCIM/Camera/" + shots[0].getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        try (InputStream in = new FileInputStream(shots[0])) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            // The file starts with the PNG signature, which shows that real image bytes were
            // written.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
    }
}
