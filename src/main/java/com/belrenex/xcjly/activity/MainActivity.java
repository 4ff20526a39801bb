/*
 * Serves as the app's home screen: each button in BUTTONS opens a screen or starts a document
 * capture, and capture results come back through onActivityResult to OcrCaptureHelper. Track
 * recording is set up once in onCreate. A fresh start time becomes the key of the track, and the
 * AMap location client then calls onLocationChanged on each fix, which stores a point under that
 * key. The client lives until onDestroy, so one track spans the whole life of this activity.
 */
package com.belrenex.xcjly.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belrenex.xcjly.R;
import com.belrenex.xcjly.utils.CommonUtils;
import com.belrenex.xcjly.utils.GjDatabaseHelper;
import com.belrenex.xcjly.utils.OcrCaptureHelper;

/**
 * Home screen: opens every other screen and starts the document captures. While it lives and
 * preference "recordGj" is on, it records the track: a fix every "recordgj_t" seconds, stored as a
 * point of the track that began when recording began.
 */
public class MainActivity extends Activity implements View.OnClickListener, AMapLocationListener {
    /**
     * Each id here gets this activity as its click listener in onCreate. An id added here also
     * needs a case in onClick, or its taps fall to the default and do nothing.
     */
    private static final int[] BUTTONS = {R.id.mainMapBtn, R.id.mainSpeedBtn, R.id.mainRecordBtn,
            R.id.mainVideoListBtn, R.id.mainPathBtn, R.id.mainSettingBtn, R.id.ocrIdFrontBtn,
            R.id.ocrIdBackBtn, R.id.ocrVehicleBtn, R.id.ocrDrivingBtn};

    /**
     * Bound to the main looper and passed with each activity result to OcrCaptureHelper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClient locationClient;
    /**
     * The start time of the track being recorded, epoch milliseconds as text: its ftime.
     */
    private String trackStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // Called only at creation, not on resume, so returning from another screen continues the
        // same track.
        startTrackRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.initTitleBar(this, getString(R.string.app_name), 0);
    }

    private void startTrackRecord() {
        SharedPreferences prefs = getSharedPreferences("mt_xcjly", MODE_PRIVATE);
        // Recording is on unless the preference was saved as false. When it is off, locationClient
        // and trackStartTime stay null.
        if (!prefs.getBoolean("recordGj", true)) {
            return;
        }
        // Set before the client starts, so the first fix already has its track key.
        trackStartTime = String.valueOf(System.currentTimeMillis());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Preference seconds to milliseconds: the default 2 gives a fix every 2000 ms.
        option.setInterval(prefs.getInt("recordgj_t", 2) * 1000);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 marks a good fix. With any other code the fix is logged and no point is
        // stored.
        if (location.getErrorCode() == 0) {
            GjDatabaseHelper.getInstance(this).addTrackPoint(trackStartTime, location);
        } else {
            Log.e("AmapError", "track location error " + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainMapBtn:
                startActivity(new Intent(this, MapShowIndexActivity.class));
                break;
            case R.id.mainSpeedBtn:
                startActivity(new Intent(this, MySpeedShowActivity.class));
                break;
            case R.id.mainRecordBtn:
                startActivity(new Intent(this, VideoRecordActivity.class));
                break;
            case R.id.mainVideoListBtn:
                startActivity(new Intent(this, VideoFileListActivity.class));
                break;
            case R.id.mainPathBtn:
                startActivity(new Intent(this, PathTimeActivity.class));
                break;
            case R.id.mainSettingBtn:
                startActivity(new Intent(this, SystemSettingActivity.class));
                break;
            case R.id.ocrIdFrontBtn:
                // The capture kind is 0 to 3, in the order of the four capture buttons.
                OcrCaptureHelper.startCapture(this, 0);
                break;
            case R.id.ocrIdBackBtn:
                OcrCaptureHelper.startCapture(this, 1);
                break;
            case R.id.ocrVehicleBtn:
                OcrCaptureHelper.startCapture(this, 2);
                break;
            case R.id.ocrDrivingBtn:
                OcrCaptureHelper.startCapture(this, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, together with the main-thread
        // handler.
        OcrCaptureHelper.handleActivityResult(this, requestCode, resultCode, data, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when recording was off. Otherwise updates are stopped first, then the client is
        // freed.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
}
