/*
 * Turns the phone into a speedometer that keeps the screen on and runs a continuous AMap location
 * client every 1000 ms, in the mode stored under "model" in the "mt_xcjly" preferences. Each
 * successful fix is posted as a Handler message with what 1. Its handler converts the speed from
 * m/s to km/h, shows it with the current time and address, and animates the DashboardView toward
 * it. The animating flag makes a fix that arrives mid-animation update only the text. The client
 * is stopped in onDestroy.
 */
package com.belrenex.xcjly.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belrenex.xcjly.R;
import com.belrenex.xcjly.utils.CommonUtils;
import com.belrenex.xcjly.utils.DashboardView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MySpeedShowActivity extends Activity implements AMapLocationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_speed_show_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        speedView = findViewById(R.id.currentSpeed);
        addressView = findViewById(R.id.currentAddress);

        dashboard = findViewById(R.id.dashboard_view_4);
        // Started after the views are found because the handler writes to them.
        startLocation();
    }

    private TextView speedView;
    private TextView addressView;
    private DashboardView dashboard;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    public void startLocation() {
        SharedPreferences sharedPref = getSharedPreferences(
                "mt_xcjly", MODE_PRIVATE);
        locationClient = new AMapLocationClient(getApplicationContext());

        locationClient.setLocationListener(this); //设置定位监听

        locationOption = new AMapLocationClientOption();

        // 0, also the value when nothing is stored, selects high accuracy, 1 battery saving, and
        // any other value device sensors only.
        int locationMode = sharedPref.getInt(
                "model", 0);
        if (locationMode == 0) {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        } else if (locationMode == 1) {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//设置定位模式为低功耗模式
        } else {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);//设置定位模式为仅设备模式
        }
        locationOption.setNeedAddress(true);
        // Continuous updates every 1000 ms; mock locations are rejected.
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(1000);

        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Null fixes are ignored, failed ones are only logged, and only error code 0 reaches the
        // handler.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                Message msg = handler.obtainMessage(1, amapLocation);
                msg.sendToTarget();
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    AMapLocation location = (AMapLocation) msg.obj;
                    // m/s to km/h, truncated by the cast: 2.9 m/s gives 10.44, shown as 10.
                    float speedValue = location.getSpeed() * 3600 / 1000;
                    int speed = (int) speedValue;
                    speedView.setText(speed + "");

                    // The time shown comes from the system clock when the message is handled, not
                    // from the fix.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd日HH时mm分ss秒");
                    Date curDate = new Date(System.currentTimeMillis());
                    String currentTime = formatter.format(curDate);

                    addressView.setText("当前时间: " + currentTime + "\n\n当前地址: " + location.getAddress());
                    animateSpeed(speed);
                    break;
            }
        }
    };

    /**
     * True means no dial animation is running.
     */
    private boolean animating = true;

    /**
     * Each animation lasts 1500 ms while fixes are requested every 1000 ms, so a fix during a
     * running animation changes the text but not the dial.
     */
    public void animateSpeed(int speed) {
        //动画执行过程中，忽略新的动画请求
        if (!animating) {
            return;
        }
        int currentValue = dashboard.getVelocity();

        ObjectAnimator animator = ObjectAnimator
                .ofInt(dashboard, "mRealTimeValue", currentValue, speed)
                .setDuration(1500);

        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on start and restored on end or cancel, so a cancelled animation does
                // not block later ones.
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = true;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The dial is also set explicitly on every frame with the animated value.
                int dialValue = (int) animation.getAnimatedValue();
                dashboard.setVelocity(dialValue);
            }
        });
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.initTitleBar(this, "码表模式", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic location updates started in startLocation and frees the client.
        locationClient.stopLocation();
        locationClient.onDestroy();
    }
}
