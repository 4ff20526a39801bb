/*
 * Shows a splash ad, then moves on to WelcomeActivity. On Android 6.0 and later it first checks
 * three runtime permissions and requests any that are missing. The ad is loaded only when all of
 * them are held or granted; otherwise the user is sent to the app's settings page and this
 * activity finishes. The SplashADListener callbacks drive the rest: the placeholder is hidden when
 * the ad appears, the skip text counts down, and dismissal or a failed load leads to
 * WelcomeActivity. The splashDone flag, set in onResume and cleared in onPause, keeps the jump
 * from happening while the activity is in the background.
 */
package com.belrenex.xcjly.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrenex.xcjly.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {

    private SplashAD splashAd;
    private ViewGroup adContainer;
    private TextView skipView;
    private LinearLayout holderView;
    //是否可以跳转到欢迎页的标志
    public boolean splashDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        holderView = findViewById(R.id.splash_holder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionsAndLoad();
        } else {
            // 系统低于Android 6.0时无需动态申请权限，直接拉取广告
            loadSplashAd(this, adContainer, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsAndLoad() {
        List<String> lackedPermission = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadSplashAd(this, adContainer, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult checks for.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * 拉取开屏广告
     *
     * @param activity        展示广告的Activity
     * @param adContainer     展示广告的大容器
     * @param skipContainer   自定义的跳过按钮
     * @param appId           应用ID
     * @param posId           广告位ID
     * @param adListener      广告状态监听器
     * @param fetchDelay      拉取广告的超时时长
     */
    private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                              String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Only the SplashAD object is built here. Its results come back through the listener
        // passed in, which is this activity.
        splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * 判断是否所有权限都已授予
     */
    private boolean allGranted(int[] grantResults) {
        // An empty grantResults array leaves this true, so it counts as all granted.
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    /**
     * 跳转到欢迎页
     */
    private void jumpToWelcome() {
        // The jump needs the ad to be dismissed while the activity is resumed. For example, if the
        // user leaves through an ad click: onPause clears the flag, onADDismissed only sets it
        // back to true, and the next onResume calls this method again, which then starts
        // WelcomeActivity.
        if (splashDone) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            splashDone = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 权限申请成功则拉取广告；否则提示并跳转到应用设置页。
         */
        if (requestCode == 1024 && allGranted(grantResults)) {
            loadSplashAd(this, adContainer, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        holderView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        jumpToWelcome();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds the remaining time to whole seconds, so 4600 ms shows as 5 and 400 ms shows as 0.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        // A failed load goes straight to WelcomeActivity without checking splashDone.
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events that reach this activity, so back
        // cannot leave the splash while it is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after the ad was dismissed in the background makes the pending jump.
        // Otherwise the flag is set, so a later dismissal jumps at once.
        if (splashDone) {
            jumpToWelcome();
        }
        splashDone = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while in the background, so a dismissal during that time is put off until the
        // next onResume.
        splashDone = false;
    }
}
