package com.alrenor.ad;

import static org.junit.Assert.assertEquals;

import com.alrenor.TestApp;
import com.facebook.react.bridge.JavaOnlyArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FBADProviderTest {

    private static Object call(Consumer<TestApp.Result> method) {
        TestApp.Result result = new TestApp.Result();
        method.accept(result);
        TestApp.idle();
        return result.value;
    }

    @Test
    public void setupLoadsBothKindsShowsThemAndLoadsFreshAds() throws Exception {
        FBADProvider fb = TestApp.start().module(FBADProvider.class);
        fb.setup(JavaOnlyArray.of("iad-placement", "rad-placement", "bad-placement"));
        TestApp.idle();
        assertEquals(true, call(fb::hasIAD));
        assertEquals(true, call(fb::hasRAD));

        assertEquals(true, call(fb::showIAD));
        assertEquals(true, call(fb::hasIAD));
        assertEquals(true, call(fb::showRAD));
        assertEquals(true, call(fb::hasRAD));
    }

    @Test
    public void hostDestroyReleasesTheAdsAndNothingIsShown() throws Exception {
        TestApp app = TestApp.start();
        FBADProvider fb = app.module(FBADProvider.class);
        fb.setup(JavaOnlyArray.of("iad-placement", "rad-placement", "bad-placement"));
        TestApp.idle();
        app.controller.pause().stop().destroy();
        assertEquals(false, call(fb::hasIAD));
        assertEquals(false, call(fb::hasRAD));
        assertEquals(false, call(fb::showIAD));
        assertEquals(false, call(fb::showRAD));
    }
}
