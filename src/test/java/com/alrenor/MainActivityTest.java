/*
 * Drives MainActivity through TestApp and checks start-up: all six modules are registered, the
 * splash dialog shows, the window goes immersive, and the banner is requested three seconds in.
 * The other tests check how the immersive flags come back after something clears them, and that
 * JavaScript's hide closes the splash.
 */
package com.alrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.alrenor.ad.ADCenter;
import com.alrenor.ad.ADMobProvider;
import com.alrenor.ad.FBADProvider;
import com.alrenor.analytic.AnalyticHelper;
import com.alrenor.appsflyer.RNAppsFlyerModule;
import com.alrenor.splash.SplashScreenModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The full set of flags the activity is expected to apply; assertions compare the whole value,
     * so one extra or missing flag fails.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    @Test
    public void startRegistersModulesShowsSplashAndAsksForBannerAfterThreeSeconds() throws Exception {
        TestApp app = TestApp.start();
        assertNotNull(app.module(ADCenter.class));
        assertNotNull(app.module(ADMobProvider.class));
        assertNotNull(app.module(FBADProvider.class));
        assertNotNull(app.module(AnalyticHelper.class));
        assertNotNull(app.module(RNAppsFlyerModule.class));
        assertNotNull(app.module(SplashScreenModule.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(IMMERSIVE, app.activity.getWindow().getDecorView().getSystemUiVisibility());

        // At 2900 ms the request must not be logged yet and after 100 ms more it must be, pinning
        // the delay to 3000 ms.
        TestApp.idleFor(2900);
        assertFalse(TestApp.logs("ADCenter").contains("showBanner: true"));
        TestApp.idleFor(100);
        assertTrue(TestApp.logs("ADCenter").contains("showBanner: true"));
    }

    @Test
    public void volumeKeyFocusAndSystemUiChangeReapplyImmersiveFlags() throws Exception {
        TestApp app = TestApp.start();
        View decor = app.activity.getWindow().getDecorView();

        // The host reports the change of flags, and the activity restores them.
        decor.setSystemUiVisibility(0);
        // Idling runs whatever the change queued on the main looper before the check.
        TestApp.idle();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        // Without that listener, only the key or the focus restores them.
        decor.setOnSystemUiVisibilityChangeListener(null);
        decor.setSystemUiVisibility(0);
        // The volume key restores the flags after a delay: still 0 at 499 ms, back at 500 ms.
        app.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        TestApp.idleFor(499);
        assertEquals(0, decor.getSystemUiVisibility());
        TestApp.idleFor(1);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        decor.setSystemUiVisibility(0);
        // Regaining focus restores them at once, with no idling needed.
        app.activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void splashIsHiddenWhenJavaScriptCallsHide() throws Exception {
        TestApp app = TestApp.start();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());

        app.module(SplashScreenModule.class).hide();
        // hide posts its dismiss to the main looper, so the dialog stays up until the looper runs.
        TestApp.idle();
        assertFalse(splash.isShowing());
    }
}
