/*
 * Checks how analytics and events leave the app: AnalyticHelper writes to both loggers,
 * BundleConverter turns JavaScript maps and native pairs into bundles, EventEmitter emits ad
 * events to JavaScript, the AppsFlyer module forwards events, and AdsConfigHelper reads asset
 * files. Each test starts a fresh app through TestApp and compares the log lines written under
 * each tag.
 */
package com.alrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alrenor.ad.AdsConfigHelper;
import com.alrenor.analytic.AnalyticHelper;
import com.alrenor.appsflyer.RNAppsFlyerModule;
import com.alrenor.util.Helper;
import com.core.BundleConverter;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndEventsTest {

    @Test
    public void logReachesBothLoggersWithTheConvertedBundle() throws Exception {
        AnalyticHelper analytics = TestApp.start().module(AnalyticHelper.class);
        analytics.log("level_end", JavaOnlyMap.of("level", 3));
        // A null map still logs the event, with an empty bundle.
        analytics.log("opened", null);
        // logNative takes key/value pairs, and the number 2 is expected back as 2.0.
        analytics.logNative("native", "count", 2);
        for (String logger : new String[]{"AppEventsLogger", "FirebaseAnalytics"}) {
            List<String> events = TestApp.logs(logger);
            assertEquals(List.of("level_end Bundle[{level=3}]", "opened Bundle[{}]", "native Bundle[{count=2.0}]"), events);
        }
        // An odd number of pair items is expected to log nothing, so the count stays at three.
        analytics.logNative("odd", "count");
        assertEquals(3, TestApp.logs("FirebaseAnalytics").size());
    }

    @Test
    public void mapsBecomeBundlesWithArraysKeyedByIndexAndNullsDropped() {
        // Map integers keep their int type while numbers inside an array come back as doubles (1
        // reads as 1.0); array items are keyed by their index as text, and null entries are
        // dropped in maps and arrays alike.
        Bundle bundle = BundleConverter.toBundle(JavaOnlyMap.of(
                "s", "text", "yes", true, "whole", 2, "part", 1.5, "none", null,
                "map", JavaOnlyMap.of("k", "v"),
                "list", JavaOnlyArray.of(1, "a", false, null, JavaOnlyArray.of("deep"), JavaOnlyMap.of("m", 1))));
        assertEquals("text", bundle.getString("s"));
        assertTrue(bundle.getBoolean("yes"));
        assertEquals(2, bundle.get("whole"));
        assertEquals(1.5, bundle.get("part"));
        assertFalse(bundle.containsKey("none"));
        assertEquals("v", bundle.getBundle("map").getString("k"));
        Bundle list = bundle.getBundle("list");
        assertEquals(1.0, list.get("0"));
        assertEquals("a", list.getString("1"));
        // The default of true makes this check mean the key holds false, not that it is absent.
        assertFalse(list.getBoolean("2", true));
        assertFalse(list.containsKey("3"));
        assertEquals("deep", list.getBundle("4").getString("0"));
        assertEquals(1, list.getBundle("5").get("m"));
    }

    @Test
    public void nativePairsKeepTextAndBooleansAndStoreNumbersAsDouble() {
        // Int, double and float pairs all come back as Double (0.5f as 0.5), while a long is
        // expected as the text "7".
        Bundle bundle = BundleConverter.objToBundle("i", 1, "d", 2.5, "f", 0.5f, "l", 7L, "s", "x", "b", true);
        assertEquals(1.0, bundle.get("i"));
        assertEquals(2.5, bundle.get("d"));
        assertEquals(0.5, bundle.get("f"));
        assertEquals("7", bundle.get("l"));
        assertEquals("x", bundle.get("s"));
        assertEquals(true, bundle.get("b"));
        // No pairs at all gives null rather than an empty bundle.
        assertNull(BundleConverter.objToBundle());
    }

    @Test
    public void eventsReachJavaScriptOnlyOnceAContextIsSet() throws Exception {
        // Starting the app sets the context EventEmitter needs; each ad helper is expected to emit
        // af_ad_view or af_ad_click with its type tag, USD and the provider name.
        TestApp.start();
        EventEmitter.iadview("p");
        EventEmitter.iadclick("p");
        EventEmitter.radview("p");
        EventEmitter.radclick("p");
        EventEmitter.badview("p");
        EventEmitter.badclick("p");
        EventEmitter.sendEvent("plain", null);
        assertEquals(List.of(
                "emit [af_ad_view, {af_adrev_ad_type=iad, af_currency=USD, provider=p}]",
                "emit [af_ad_click, {af_adrev_ad_type=iad, af_currency=USD, provider=p}]",
                "emit [af_ad_view, {af_adrev_ad_type=rad, af_currency=USD, provider=p}]",
                "emit [af_ad_click, {af_adrev_ad_type=rad, af_currency=USD, provider=p}]",
                "emit [af_ad_view, {af_adrev_ad_type=bad, af_currency=USD, provider=p}]",
                "emit [af_ad_click, {af_adrev_ad_type=bad, af_currency=USD, provider=p}]",
                "emit [plain, null]"), TestApp.logs("ReactNativeJS"));

        // With the context cleared, later sends are dropped without error, so the count stays at
        // seven.
        EventEmitter.setContext(null);
        EventEmitter.sendEvent("dropped", null);
        assertEquals(7, TestApp.logs("ReactNativeJS").size());
    }

    @Test
    public void trackEventReachesAppsFlyer() throws Exception {
        TestApp.start().module(RNAppsFlyerModule.class).trackEvent("af_level", Helper.Collection.newHashMap("level", 4));
        assertEquals(List.of("af_level {level=4}"), TestApp.logs("AppsFlyer"));
    }

    @Test
    public void readFileJoinsTheAssetsLinesAndGivesEmptyWhenMissing() throws Exception {
        TestApp app = TestApp.start();
        // The file's lines are expected joined with no separator, and a missing file gives an
        // empty string rather than an exception.
        assertEquals("{\"a\": 1,\"b\": \"x\"}", AdsConfigHelper.readFile("ads_config.json", app.activity));
        assertEquals("", AdsConfigHelper.readFile("missing.json", app.activity));
    }
}
