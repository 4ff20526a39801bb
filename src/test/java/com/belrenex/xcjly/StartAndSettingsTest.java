/*
 * Covers the start path and the plain screens. The splash screen either moves on or sends the user
 * to app settings when a permission is refused. The welcome guide appears only until its version
 * is stored. The main menu buttons each start their screen, the settings screen stores choices in
 * the "mt_xcjly" preferences and shows them again, and the push notice screen shows its extras.
 * The base class grants every needed permission beforehand, so a test that wants a refusal denies
 * one itself.
 */
package com.belrenex.xcjly;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrenex.xcjly.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartAndSettingsTest extends AppTestBase {
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("mt_xcjly", 0);
    }

    @Test
    public void splashWithPermissionsGoesToWelcome() {
        // With every permission granted, the splash screen moves to the welcome screen once the
        // looper is idled, and then finishes.
        SplashActivity s = start(SplashActivity.class);
        idle();
        follow(s, WelcomeActivity.class);
        assertTrue(s.isFinishing());
    }

    @Test
    public void splashWithRefusedPermissionOpensAppSettings() {
        // Only fine location is denied, so the request lists just that permission, under code
        // 1024.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity s = start(SplashActivity.class);
        ShadowActivity.PermissionsRequest req = shadowOf(s).getLastRequestedPermission();
        assertEquals(1024, req.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, req.requestedPermissions);
        // The user's refusal is simulated by calling the result callback directly with
        // PERMISSION_DENIED.
        s.onRequestPermissionsResult(1024, req.requestedPermissions, new int[]{PERMISSION_DENIED});
        idle();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The settings intent points at this app's own package details.
        assertEquals("package:com.belrenex.xcjly", i.getDataString());
        assertTrue(s.isFinishing());
    }

    @Test
    public void guideOnFirstRunThenStraightToMain() {
        // On a first run no version is stored, so the guide stays open with three pages and three
        // page markers.
        WelcomeActivity w = start(WelcomeActivity.class);
        ViewPager pager = w.findViewById(R.id.welcome_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) w.findViewById(R.id.welcome_pageNumLiner)).getChildCount());
        assertEquals("1.0.0", text(w, R.id.welcomeVerson));
        assertNull(shadowOf(w).getNextStartedActivity());
        pager.setCurrentItem(2);
        idle();
        w.findViewById(R.id.startMainButton).performClick();
        // Tapping start stores the version, and a later WelcomeActivity that finds it goes
        // straight to MainActivity.
        assertEquals("1.0.0", prefs().getString("version", null));
        follow(w, MainActivity.class);
        assertTrue(w.isFinishing());

        WelcomeActivity again = start(WelcomeActivity.class);
        follow(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void mainMenuStartsEachScreen() {
        MainActivity m = start(MainActivity.class);
        // ids and screens are parallel arrays: the button at index i must start the screen at
        // index i.
        int[] ids = {R.id.mainMapBtn, R.id.mainSpeedBtn, R.id.mainRecordBtn, R.id.mainVideoListBtn,
                R.id.mainPathBtn, R.id.mainSettingBtn};
        Class<?>[] screens = {MapShowIndexActivity.class, MySpeedShowActivity.class, VideoRecordActivity.class,
                VideoFileListActivity.class, PathTimeActivity.class, SystemSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsAreStoredAndShownOnReopening() {
        SystemSettingActivity s = start(SystemSettingActivity.class);
        assertEquals("软件版本： 1.0.0", text(s, R.id.settingTextVersion));
        // The video path sits under the temporary storage folder mounted for the whole run.
        assertEquals("视频存放路径：" + STORAGE + "/feifei_xcjly/", text(s, R.id.recordVideoPath));
        // These three are the choices checked when nothing has been stored yet.
        assertTrue(checked(s, R.id.rdgj5m) && checked(s, R.id.autoFRB5S) && checked(s, R.id.settingAutoFocus));
        s.findViewById(R.id.rdgj15m).performClick();
        s.findViewById(R.id.autoFRBNo).performClick();
        s.findViewById(R.id.settingAutoFocus).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.autoFocusRadioGroup).getVisibility());
        // The 15 m choice is stored as 8 under recordgj_t, and the "no" choice is stored as -1
        // under autoFocus_t.
        assertEquals(8, prefs().getInt("recordgj_t", 0));
        assertEquals(-1, prefs().getInt("autoFocus_t", 0));
        assertFalse(prefs().getBoolean("autoFocus", true));

        // A new screen reads the stored choices back, including the hidden auto focus group.
        SystemSettingActivity again = start(SystemSettingActivity.class);
        assertTrue(checked(again, R.id.rdgj15m) && checked(again, R.id.autoFRBNo));
        assertFalse(checked(again, R.id.rdgj5m) || checked(again, R.id.settingAutoFocus));
        assertEquals(View.GONE, again.findViewById(R.id.autoFocusRadioGroup).getVisibility());
    }

    @Test
    public void pushNoticeShowsTitleAndDescription() {
        Intent i = new Intent(app, PushNoticeInfoActivity.class).putExtra("title", "限行提醒")
                .putExtra("description", "明天尾号3限行");
        Activity p = Robolectric.buildActivity(PushNoticeInfoActivity.class, i).setup().get();
        assertEquals("限行提醒", text(p, R.id.pushInofTextViewTitle));
        assertEquals("明天尾号3限行", text(p, R.id.pushInofTextViewDetail));
    }
}
