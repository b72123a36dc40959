/*
 * Checks FBADProvider: setup loads both ad kinds from three placement ids, each show succeeds and
 * leaves an ad ready, closing a rewarded video early resolves false, and after the host is
 * destroyed every check and show answers false while retries that fall due do not crash.
 */
package com.alrenor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrenor.TestApp;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.react.bridge.JavaOnlyArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FBADProviderTest {

    @Test
    public void setupLoadsBothKindsShowsThemAndLoadsFreshAds() throws Exception {
        FBADProvider fb = TestApp.start().module(FBADProvider.class);
        fb.setup(JavaOnlyArray.of("iad-placement", "rad-placement", "bad-placement"));
        TestApp.idle();
        assertEquals(true, TestApp.call(fb::hasIAD));
        assertEquals(true, TestApp.call(fb::hasRAD));

        assertEquals(true, TestApp.call(fb::showIAD));
        assertEquals(true, TestApp.call(fb::hasIAD));
        assertEquals(true, TestApp.call(fb::showRAD));
        assertEquals(true, TestApp.call(fb::hasRAD));

        TestApp.Result closedEarly = new TestApp.Result();
        fb.showRAD(closedEarly);
        // The listener field is declared on the ad's superclass, so reflection looks it up there.
        Object ad = TestApp.field(FBADProvider.class, "rewardedVideoAd").get(fb);
        // the user closes the video before it completes
        ((RewardedVideoAdListener) TestApp.field(ad.getClass().getSuperclass(), "listener").get(ad)).onRewardedVideoClosed();
        TestApp.idle();
        assertEquals(false, closedEarly.value);
        // Even after an early close, a rewarded ad is expected ready again.
        assertEquals(true, TestApp.call(fb::hasRAD));
    }

    @Test
    public void hostDestroyReleasesTheAdsAndNothingIsShown() throws Exception {
        TestApp app = TestApp.start();
        FBADProvider fb = app.module(FBADProvider.class);
        fb.setup(JavaOnlyArray.of("iad-placement", "rad-placement", "bad-placement"));
        TestApp.idle();
        // Taking the activity through destroy releases the ads; the promises are still resolved,
        // with false.
        app.controller.pause().stop().destroy();
        assertEquals(false, TestApp.call(fb::hasIAD));
        assertEquals(false, TestApp.call(fb::hasRAD));
        assertEquals(false, TestApp.call(fb::showIAD));
        assertEquals(false, TestApp.call(fb::showRAD));
    }

    @Test
    public void loadRetriesDueAfterHostDestroyDoNotCrash() throws Exception {
        TestApp app = TestApp.start();
        FBADProvider fb = app.module(FBADProvider.class);
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads are captured instead of ending the run, so the test
        // can assert none occurred; finally restores the old handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        // The retry delay is cut to 500 ms so it falls inside the one-second sleep, and finally
        // puts back 30000.
        TestApp.field(FBADProvider.class, "reload_interval").set(null, 500);
        try {
            fb.setup(JavaOnlyArray.of("", "", ""));
            TestApp.idle();
            app.controller.pause().stop().destroy();
            // A real sleep lets time-based work outside the main looper fall due; it does not run
            // tasks on the main looper.
            Thread.sleep(1000);
        } finally {
            TestApp.field(FBADProvider.class, "reload_interval").set(null, 30000);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash.get());
    }
}
