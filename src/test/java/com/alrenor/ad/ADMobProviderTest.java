/*
 * Checks the AdMob provider: setup with three unit ids initializes the SDK and loads both ad
 * kinds, each show succeeds and leaves an ad ready, closing a rewarded video before the reward
 * resolves false, and failed loads are retried after ten seconds.
 */
package com.alrenor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrenor.TestApp;
import com.facebook.react.bridge.JavaOnlyArray;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADMobProviderTest {
    private ADMobProvider admob;

    @Before
    public void startApp() throws Exception {
        admob = TestApp.start().module(ADMobProvider.class);
    }

    @Test
    public void setupLoadsBothKindsAndShowsThem() throws Exception {
        admob.setup(JavaOnlyArray.of("iad-unit", "rad-unit", "bad-unit"));
        assertTrue(TestApp.logs("MobileAds").contains("initialize ca-app-pub-3940256099942544~3347511713"));
        TestApp.idle();
        assertEquals(true, TestApp.call(admob::hasIAD));
        assertEquals(true, TestApp.call(admob::hasRAD));

        assertEquals(true, TestApp.call(admob::showIAD));
        assertEquals(true, TestApp.call(admob::hasIAD));
        assertEquals(true, TestApp.call(admob::showRAD));
        assertEquals(true, TestApp.call(admob::hasRAD));

        TestApp.Result closedEarly = new TestApp.Result();
        admob.showRAD(closedEarly);
        // The SDK listener is read from the ad by reflection so the test can play the close
        // itself.
        Object ad = TestApp.field(ADMobProvider.class, "mRewardedVideoAd").get(admob);
        // the user closes the video before the reward
        ((RewardedVideoAdListener) TestApp.field(ad.getClass(), "listener").get(ad)).onRewardedVideoAdClosed();
        TestApp.idle();
        assertEquals(false, closedEarly.value);
    }

    @Test
    public void failedLoadsAreRetriedAfterTenSeconds() {
        // Empty unit ids make both loads fail; the count is expected to stay at 2 until 10000 ms
        // and reach 4 then, one retry for each kind.
        admob.setup(JavaOnlyArray.of("", "", ""));
        TestApp.idle();
        assertEquals(false, TestApp.call(admob::hasIAD));
        assertEquals(2, loads());
        TestApp.idleFor(9999);
        assertEquals(2, loads());
        TestApp.idleFor(1);
        assertEquals(4, loads());
        assertEquals(false, TestApp.call(admob::hasRAD));
        assertEquals(false, TestApp.call(admob::showIAD));
        assertEquals(false, TestApp.call(admob::showRAD));
    }

    private static long loads() {
        // Counts only lines exactly equal to this text, trailing space included.
        return TestApp.logs("MobileAds").stream().filter("load "::equals).count();
    }
}
