/*
 * A single Robolectric test walks the app's chain of screens one activity at a time. After each
 * screen is built, start drains the main looper, handles the guide pager and start button if that
 * screen has them, and prints the screen. It then takes the next started intent and builds the
 * activity it names, turning the intent into a class with classOf. print writes the class and
 * title, and printTexts walks the decor view tree for visible text.
 */
package com.belrenex.xcjly;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrenex.xcjly.activity.MainActivity;
import com.belrenex.xcjly.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here as a phone would, with Robolectric as the phone: launches SplashActivity,
 * follows each screen it opens, taps the guide's start button as a first-time user does, and
 * prints each screen's class, title and texts. Run: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // The phone must be prepared before SplashActivity is built, because storage, permissions
        // and the media provider have to be in place when its lifecycle runs.
        AppTestBase.preparePhone(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loop ends only when a screen starts no further activity, so the last screen built is
        // the one checked below.
        while (true) {
            AppTestBase.idle();
            // This is non-null only on a screen whose layout holds the pager. Jumping straight to
            // index count - 1 (for example 2 of 3 pages) without smooth scrolling shows the page
            // that holds the start button.
            ViewPager guide = (ViewPager) screen.findViewById(R.id.welcome_viewpager);
            if (guide != null) {
                System.out.println("  (swipes to the guide's last page)");
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                AppTestBase.idle();
            }
            print(screen);
            View start = screen.findViewById(R.id.startMainButton);
            if (start != null) {
                System.out.println("  (taps \"" + ((TextView) start).getText() + "\")");
                start.performClick();
            }
            // Reading the next started intent consumes it from the shadow, so each pass sees only
            // what this screen started.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The intent is passed on so the next screen receives any extras its predecessor put
            // in.
            screen = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        assertEquals(MainActivity.class, screen.getClass());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name an explicit component; if getComponent returns null, this
            // throws a NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        printTexts(screen.getWindow().getDecorView());
    }

    /**
     * An invisible or gone view is skipped together with its whole subtree, and empty texts are
     * not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
