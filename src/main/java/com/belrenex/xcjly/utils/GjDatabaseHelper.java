/*
 * Stores location fixes in SQLite and groups them into tracks. Table gjt holds one row per fix and
 * ties it to its track by the track's start-time string ftime. Table gjt_classify holds one row
 * per track, with that ftime and, as etime, the time of its latest fix. addTrackPoint writes both
 * tables, getPathRecords lists tracks newest first, and getTrackPoints reads one track's fixes in
 * time order; every caller shares the helper from getInstance.
 */
package com.belrenex.xcjly.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.belrenex.xcjly.model.PathRecord;
import com.belrenex.xcjly.model.TrackPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GjDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Every column is TEXT, so numbers are kept in their String.valueOf form; sorting on time or
     * ftime is textual, which matches numeric order only while the strings have the same number of
     * digits.
     */
    private static final String CREATE_GJ = "create table if not exists gjt ("
            + "id integer primary key autoincrement, "
            + "longitude TEXT, "
            + "latitude TEXT, "
            + "speed TEXT, "
            + "bear TEXT , "
            + "time TEXT,"
            + "ftime TEXT)";
    /**
     * ftime has no unique constraint; addTrackPoint keeps one row per ftime by updating first and
     * inserting only when no row matched.
     */
    private static final String CREATE_GJ_CLASSIFY = "create table if not exists gjt_classify ("
            + "id integer primary key autoincrement, "
            + "ftime text, "
            + "etime text)";

    /**
     * Created on the first getInstance call with that call's context; later calls return it and
     * ignore their context.
     */
    private static GjDatabaseHelper instance;

    private GjDatabaseHelper(Context context) {
        super(context, "gj.db", null, 1);
    }

    public static GjDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GjDatabaseHelper(context);
        }
        return instance;
    }

    public List<PathRecord> getPathRecords() {
        List<PathRecord> list = new ArrayList<>();
        // Sorted by ftime descending as text, so the most recently started track comes first.
        Cursor cursor = this.getWritableDatabase().query("gjt_classify", new String[]{"id", "ftime", "etime"}, null,
                null, null, null, "ftime desc");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String ftime = cursor.getString(cursor.getColumnIndex("ftime"));
            String etime = cursor.getString(cursor.getColumnIndex("etime"));
            PathRecord record = new PathRecord();
            record.setId(id);
            record.setStartTime(ftime);
            record.setEndTime(etime);
            list.add(record);
            Log.i("fliao", ftime + " / get path time is :" + record.toString());

        }
        cursor.close();
        return list;
    }

    /**
     * Returns the points whose ftime equals startTime, oldest first. If nothing matches, the list
     * is empty.
     */
    public List<TrackPoint> getTrackPoints(String startTime) {
        List<TrackPoint> list = new ArrayList<>();
        // Matches ftime exactly as a string, so startTime must be the same text that was passed to
        // addTrackPoint for that track.
        Cursor cursor = this.getWritableDatabase().query("gjt", new String[]{"id", "longitude", "latitude", "speed",
                        "bear", "time", "ftime"},
                "ftime=?", new String[]{startTime}, null, null, "time asc");
        Log.i("fliao", "cout is : " + cursor.getCount());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (cursor.moveToNext()) {
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String speed = cursor.getString(cursor.getColumnIndex("speed"));
            String bear = cursor.getString(cursor.getColumnIndex("bear"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            TrackPoint track = new TrackPoint();
            track.setLongitude(longitude);
            track.setLatitude(latitude);
            track.setSpeed(speed);
            track.setBearing(bear);
            track.setTime(time);
            // Points written by addTrackPoint hold a long and a float as text, so the parses in
            // the log line succeed; a stored speed of 10.0 logs as (int)(10.0 * 3600 / 1000) = 36.
            list.add(track);
            // speed is stored in m/s, logged in km/h
            Log.i("fliao", startTime + " / get path is :" + track.getLongitude() + "--" + latitude +
                    "--" + simpleDateFormat.format(Long.parseLong(time)) + "--" + (int) (Double.parseDouble(speed) * 3600.0 / 1000.0)
            );
        }
        cursor.close();
        return list;
    }

    /**
     * Stores a fix as a point of the track that began at ftime, and makes that track's row carry
     * ftime and, as etime, the time of this latest point. The row is made with the first point.
     */
    public void addTrackPoint(String ftime, Location location) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Epoch milliseconds from the fix, used both as the point's time and as the track's new
        // etime.
        String time = String.valueOf(location.getTime());
        ContentValues point = new ContentValues();
        point.put("longitude", String.valueOf(location.getLongitude()));
        point.put("latitude", String.valueOf(location.getLatitude()));
        point.put("speed", String.valueOf(location.getSpeed()));
        point.put("bear", String.valueOf(location.getBearing()));
        point.put("time", time);
        point.put("ftime", ftime);
        db.insert("gjt", null, point);
        ContentValues record = new ContentValues();
        record.put("etime", time);
        // update returns the number of rows changed, so zero means this is the first fix for
        // ftime. Example: the fix at time T1 for ftime A updates nothing and inserts (A, T1); the
        // next fix at T2 sets that row's etime to T2 and inserts no second row.
        if (db.update("gjt_classify", record, "ftime=?", new String[]{ftime}) == 0) {
            record.put("ftime", ftime);
            db.insert("gjt_classify", null, record);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements use if not exists, so running them where the tables already exist does
        // not fail.
        db.execSQL(CREATE_GJ);
        db.execSQL(CREATE_GJ_CLASSIFY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
