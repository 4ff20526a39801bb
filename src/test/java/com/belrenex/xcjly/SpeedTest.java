package com.belrenex.xcjly;

import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.belrenex.xcjly.activity.MySpeedShowActivity;
import com.belrenex.xcjly.utils.DashboardView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/**
 * Feeds location fixes to MySpeedShowActivity and checks the speed shown in km/h, the address line
 * and the dial's needle, for GPS fixes and, in battery saving mode, for network fixes.
 */
public class SpeedTest extends AppTestBase {
    private MySpeedShowActivity open() {
        return Robolectric.buildActivity(MySpeedShowActivity.class).setup().get();
    }

    private static String text(MySpeedShowActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fixShowsSpeedAddressAndMovesNeedle() {
        MySpeedShowActivity a = open();
        DashboardView dial = a.findViewById(R.id.dashboard_view_4);
        gpsFix(39.9090, 116.3976, 13.9f);
        // 13.9 m/s × 3.6 = 50.04 km/h, which is shown as "50".
        assertEquals("50", text(a, R.id.currentSpeed));
        assertTrue(text(a, R.id.currentAddress), text(a, R.id.currentAddress).endsWith("\n\n当前地址: 北京市东城区东长安街"));
        // The test runs 1.6 s of looper time before it reads the dial's velocity.
        wait(1600);
        assertEquals(50, dial.getVelocity());
    }

    // Pref "model" 1 is battery saving: the network provider's fixes are the ones shown.
    @Test
    public void batterySavingModeUsesNetworkFixes() {
        app.getSharedPreferences("mt_xcjly", 0).edit().putInt("model", 1).commit();
        MySpeedShowActivity a = open();
        Location network = fix(39.9090, 116.3976, 25f, System.currentTimeMillis());
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        send(network);
        // 25 m/s × 3.6 = 90 km/h, which shows that the network fix was used.
        assertEquals("90", text(a, R.id.currentSpeed));
    }
}
