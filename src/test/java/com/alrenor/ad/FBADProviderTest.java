package com.alrenor.ad;

import static org.junit.Assert.assertEquals;

import com.alrenor.TestApp;
import com.facebook.react.bridge.JavaOnlyArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }

    @Test
    public void hostDestroyReleasesTheAdsAndNothingIsShown() throws Exception {
        TestApp app = TestApp.start();
        FBADProvider fb = app.module(FBADProvider.class);
        fb.setup(JavaOnlyArray.of("iad-placement", "rad-placement", "bad-placement"));
        TestApp.idle();
        app.controller.pause().stop().destroy();
        assertEquals(false, TestApp.call(fb::hasIAD));
        assertEquals(false, TestApp.call(fb::hasRAD));
        assertEquals(false, TestApp.call(fb::showIAD));
        assertEquals(false, TestApp.call(fb::showRAD));
    }
}
