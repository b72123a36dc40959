/*
 * Exercises ADCenter and the IronSource adapter behind it through config strings: setup parses
 * them and answers through a promise, the banner is attached to the content view and follows
 * showBanner, interstitial and rewarded ads are checked, shown and clicked, and failed loads are
 * retried after the configured interval. The helpers reach the private providers list by
 * reflection and count SDK calls from the IronSource log tag.
 */
package com.alrenor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.alrenor.TestApp;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADCenterTest {
    /**
     * One IronSource section with an app key, one id for each ad kind and a 2000 ms retry; other
     * tests pass their own strings to vary one part.
     */
    private static final String CONFIG = "{\"ironsrc\":{\"appId\":\"key1\",\"order\":5,\"reload_interval\":2000,"
            + "\"iads\":[{\"id\":\"i1\",\"price\":30}],\"rads\":[{\"id\":\"r1\",\"price\":20}],\"bads\":[{\"id\":\"b1\"}]}}";

    private TestApp app;
    private ADCenter center;

    @Before
    public void startApp() throws Exception {
        app = TestApp.start();
        center = app.module(ADCenter.class);
    }

    private boolean setup(String config) {
        // TestApp.call runs the looper after setup so the Boolean the promise received can be
        // returned.
        return (Boolean) TestApp.call(promise -> center.setup(config, promise));
    }

    @SuppressWarnings("unchecked")
    private List<AdAdapter> providers() throws Exception {
        return (List<AdAdapter>) TestApp.field(ADCenter.class, "providers").get(center);
    }

    private AdIronsrcProvider ironsrc() throws Exception {
        // The tests' configs hold at most an IronSource section, so the first provider is its
        // adapter.
        return (AdIronsrcProvider) providers().get(0);
    }

    private View banner() throws Exception {
        return ironsrc().adView;
    }

    @Test
    public void setupInitsEveryUnitOfTheIronSourceSectionOnTheCurrentActivity() throws Exception {
        assertTrue(setup(CONFIG));
        assertEquals(1, providers().size());
        // The adapter is expected to hold the started activity as its context, not the
        // application.
        assertSame(app.activity, ironsrc().context);
        List<String> sdk = TestApp.logs("IronSource");
        assertTrue(sdk.contains("init INTERSTITIAL appKey=key1"));
        assertTrue(sdk.contains("init REWARDED_VIDEO appKey=key1"));
        assertTrue(sdk.contains("init BANNER appKey=key1"));
    }

    @Test
    public void setupOfBadConfigsLeavesNoProvider() throws Exception {
        // Text that is not JSON is not a failed setup: the promise still resolves true, no
        // provider is made, and res=4 goes to both analytics loggers.
        assertTrue(setup("{not json"));
        assertTrue(providers().isEmpty());
        assertTrue(TestApp.logs("FirebaseAnalytics").contains("loadRemoteAdsconfig Bundle[{res=4.0}]"));
        assertTrue(TestApp.logs("AppEventsLogger").contains("loadRemoteAdsconfig Bundle[{res=4.0}]"));

        // A config without an ironsrc section is accepted but creates nothing.
        assertTrue(setup("{\"other\":{}}"));
        assertTrue(providers().isEmpty());

        // Unlike the two cases above, setup resolves false here, for a section without a bads
        // list.
        assertFalse(setup("{\"ironsrc\":{\"appId\":\"key1\",\"iads\":[],\"rads\":[]}}"));
    }

    @Test
    public void bannerLoadsHiddenThenFollowsShowBanner() throws Exception {
        setup(CONFIG);
        View banner = banner();
        // The loaded banner is expected in the activity's content view but invisible, since no
        // banner has been asked for yet.
        assertSame(app.activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // showBanner returns true once a banner exists, and the visibility change runs on the
        // looper, hence the idle before each check.
        assertTrue(center.showBanner(true));
        TestApp.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(center.showBanner(false));
        TestApp.idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void bannerAfterShowBannerHonoursItAndASecondIsRefusedUntilSetup() throws Exception {
        // With no banner yet showBanner returns false, but the request is kept: the banner that
        // setup loads comes up visible.
        assertFalse(center.showBanner(true));
        setup(CONFIG);
        View first = banner();
        assertEquals(View.VISIBLE, first.getVisibility());

        View second = new View(app.activity);
        // While a banner is held, a second load report is refused and its view is never attached;
        // a new setup is what replaces the first banner.
        assertFalse(ADCenter.onBannerLoaded(second, null, "other"));
        assertNull(second.getParent());

        setup(CONFIG);
        assertTrue(banner() != first);
        assertSame(app.activity.findViewById(android.R.id.content), banner().getParent());
    }

    @Test
    public void interstitialIsCheckedShownAndClicked() throws Exception {
        setup(CONFIG);
        // hasIAD also reports the check to AppsFlyer as af_ad_try_watch with has=true.
        assertEquals(true, TestApp.call(center::hasIAD));
        assertTrue(TestApp.logs("AppsFlyer").contains("af_ad_try_watch {has=true}"));

        TestApp.Result shown = new TestApp.Result();
        center.showIAD(shown);
        // The show is posted, so the promise stays open until the looper runs.
        assertFalse(shown.resolved);
        TestApp.idle();
        assertEquals(true, shown.value);
        assertTrue(TestApp.logs("ReactNativeJS").contains(
                "emit [af_ad_view, {af_adrev_ad_type=iad, af_currency=USD, provider=ironsrc}]"));
        // A show does not leave the check false: the next hasIAD is expected true again.
        assertEquals(true, TestApp.call(center::hasIAD));

        // Clicks arrive through the adapter's SDK listener, called here directly, and are emitted
        // as af_ad_click.
        ironsrc().iadListener.onInterstitialAdClicked();
        assertTrue(TestApp.logs("ReactNativeJS").contains(
                "emit [af_ad_click, {af_adrev_ad_type=iad, af_currency=USD, provider=ironsrc}]"));
    }

    @Test
    public void showFailuresResolveFalseAndTheInterstitialLoadsAgain() throws Exception {
        setup(CONFIG);
        TestApp.Result shown = new TestApp.Result();
        center.showIAD(shown);
        // runOneTask stops right after the posted show so the ad can be consumed before it
        // appears; the show then fails and resolves false.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the show reaches the SDK
        IronSource.loadInterstitial(); // and its ad is gone before it is shown
        TestApp.idle();
        assertEquals(false, shown.value);
        // Three loadInterstitial calls: one from setup, one made by the test, and a reload after
        // the failed show.
        assertEquals(3, count("loadInterstitial"));

        TestApp.Result rewarded = new TestApp.Result();
        center.showRAD(rewarded);
        // A show failure reported through the rewarded listener resolves the waiting promise with
        // false at once, with no idling.
        ironsrc().radListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "show failed"));
        assertEquals(false, rewarded.value);
    }

    @Test
    public void showWithNothingReadyResolvesFalse() throws Exception {
        // With nothing ready, both shows still answer, with false, so the promise is not left
        // open.
        setup("{\"ironsrc\":{\"iads\":[{\"id\":\"i1\"}],\"rads\":[{\"id\":\"r1\"}],\"bads\":[]}}");
        assertEquals(false, TestApp.call(center::showIAD));
        assertEquals(false, TestApp.call(center::showRAD));
    }

    @Test
    public void rewardedIsCheckedAndShownUntilTheReward() throws Exception {
        setup(CONFIG);
        assertEquals(true, TestApp.call(center::hasRAD));
        assertTrue(TestApp.logs("AppsFlyer").contains("af_ad_try_watch {has=true}"));

        assertEquals(true, TestApp.call(center::showRAD));
        assertTrue(TestApp.logs("ReactNativeJS").contains(
                "emit [af_ad_view, {af_adrev_ad_type=rad, af_currency=USD, provider=ironsrc}]"));
    }

    @Test
    public void isDevGetDeviceIdAndLog() {
        assertEquals(false, TestApp.call(center::isDev));

        shadowOf(app.activity.getSystemService(TelephonyManager.class)).setDeviceId("device-1");
        // Without READ_PHONE_STATE the promise is resolved with null rather than rejected, and
        // before any idling.
        TestApp.Result denied = new TestApp.Result();
        center.getDeviceId(denied);
        assertTrue(denied.resolved);
        assertNull(denied.value);
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("device-1", TestApp.call(center::getDeviceId));

        // The percent sign checks that a message given without args is logged as it is, not used
        // as a format.
        center.log("100% loaded");
        assertTrue(TestApp.logs("ADCenter").contains("100% loaded"));
    }

    @Test
    public void hostResumeAndPauseReachIronSourceWithTheStoredActivity() throws Exception {
        setup(CONFIG);
        // Pause and resume of the host are expected to reach IronSource with the activity stored
        // at setup, matched by its toString.
        app.controller.pause();
        assertTrue(TestApp.logs("IronSource").contains("onPause " + app.activity));
        app.controller.resume();
        assertTrue(TestApp.logs("IronSource").contains("onResume " + app.activity));
    }

    @Test
    public void adaptersRotateIdsAndPriceTheIdLastHandedOut() {
        // The test expects three ids a, b, a, the entry without an id not counting; positions run
        // 1 to 3 and start at 3, true restarts at 1, false steps and wraps from 3 to 1, and the
        // price follows the id, the later a (3) winning over the earlier (5).
        AdsConfigHelper.getInstance().init("{\"ironsrc\":{\"iads\":[{\"id\":\"a\",\"price\":5},{\"price\":9},"
                + "{\"id\":\"b\",\"price\":7},{\"id\":\"a\",\"price\":3}],\"rads\":[],\"bads\":[{\"id\":\"c\"}]}}");
        AdIronsrcProvider adapter = new AdIronsrcProvider();
        assertEquals(3, adapter.getIadIdx());

        assertEquals("a", adapter.getNextIadId(true));
        assertEquals(1, adapter.getIadIdx());
        assertEquals(3, adapter.getIadPrice());
        assertEquals("b", adapter.getNextIadId(false));
        assertEquals(2, adapter.getIadIdx());
        assertEquals(7, adapter.getIadPrice());
        assertEquals("a", adapter.getNextIadId(false));
        assertEquals(3, adapter.getIadIdx());
        assertEquals("a", adapter.getNextIadId(false));
        assertEquals(1, adapter.getIadIdx());
        adapter.getNextIadId(false);
        assertEquals("a", adapter.getNextIadId(true));

        // An empty rads list gives price -1 and a null id, while a bads entry without a price
        // gives price 0.
        assertEquals(-1, adapter.getRadPrice());
        assertNull(adapter.getNextRadId(true));
        assertEquals("c", adapter.getNextBadId(true));
        assertEquals(0, adapter.getBadPrice());
    }

    @Test
    public void failedLoadsAreRetriedAfterTheReloadInterval() throws Exception {
        // This config has no app key, and its failed loads are expected to retry each
        // reload_interval: one call at 1999 ms, two at 2000 ms, for both interstitial and banner.
        setup("{\"ironsrc\":{\"reload_interval\":2000,\"iads\":[{\"id\":\"i1\"}],\"rads\":[],\"bads\":[{\"id\":\"b1\"}]}}");
        assertEquals(1, count("loadInterstitial"));
        assertEquals(1, count("loadBanner"));
        TestApp.idleFor(1999);
        assertEquals(1, count("loadInterstitial"));
        TestApp.idleFor(1);
        assertEquals(2, count("loadInterstitial"));
        assertEquals(2, count("loadBanner"));
        // A banner whose load failed is expected not to be attached to any view.
        assertNull(banner().getParent());
    }

    private static long count(String call) {
        // Counts only lines whose text is exactly the call name.
        return TestApp.logs("IronSource").stream().filter(call::equals).count();
    }
}
