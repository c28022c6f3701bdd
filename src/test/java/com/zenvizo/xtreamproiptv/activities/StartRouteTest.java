/*
 * Checks the start route: the launcher intent opens SplashActivity, which after a delay starts
 * Check123Activity and finishes. It also checks that four screens reached after the check inflate
 * with their key views present and shown.
 */
package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.p2p.meuapp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start route, and the first screens behind the authenticity check. */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    @Test
    public void launcherOpensSplashWhichEndsOnCheck123() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so this checks the declared launcher activity itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash starts its next screen from delayed work, so the main looper's clock is
        // advanced 3 s. The start is read from the application's shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Check123Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void screensBehindTheCheckOpenWithTheirViews() {
        assertShows(WelcomeActivity.class, R.id.tv_login_with_xtreamcode_api, R.id.tv_load_your_playlist_url);
        assertShows(LoginActivity.class, R.id.et_username, R.id.et_password, R.id.btn_positive);
        assertShows(M3uLoginActivity.class, R.id.et_url, R.id.btn_negative);
        assertShows(DashboardActivity.class, R.id.drawer_layout);
    }

    private static void assertShows(Class<? extends Activity> cls, int... ids) {
        // visible() attaches the window; without it isShown would be false for every view.
        Activity activity = Robolectric.buildActivity(cls).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            View v = activity.findViewById(id);
            // The message names the missing view by its resource entry name.
            assertNotNull(cls.getSimpleName() + " lacks " + activity.getResources().getResourceEntryName(id), v);
            assertTrue(cls.getSimpleName() + " hides " + activity.getResources().getResourceEntryName(id), v.isShown());
        }
    }
}
