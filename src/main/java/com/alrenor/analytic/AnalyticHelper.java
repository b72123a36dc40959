/*
 * Forwards each analytics event to both the Facebook and Firebase loggers, taking parameters
 * either from a JavaScript map over the React bridge or from native arguments.
 */
package com.alrenor.analytic;

import android.os.Bundle;

import com.core.BundleConverter;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticHelper extends ReactContextBaseJavaModule {
    private AppEventsLogger fbLogger;
    private FirebaseAnalytics ggLogger;

    public AnalyticHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        // Both loggers are created once here and shared by every later log call.
        fbLogger = AppEventsLogger.newLogger(reactContext);
        ggLogger = FirebaseAnalytics.getInstance(reactContext);
    }

    @ReactMethod
    public void log(String eventName, ReadableMap map) {
        Bundle bundle = new Bundle();
        // A null map still logs the event, with an empty bundle.
        if (map != null) {
            bundle = BundleConverter.toBundle(map);
        }
        fbLogger.logEvent(eventName, bundle);
        ggLogger.logEvent(eventName, bundle);
    }

    public void logNative(String eventName, Object... objs) {
        Bundle bundle = BundleConverter.objToBundle(objs);
        // Unlike log, the event is dropped entirely when the converter returns null.
        if (bundle != null) {
            fbLogger.logEvent(eventName, bundle);
            ggLogger.logEvent(eventName, bundle);
        }
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "AnalyticHelper";
    }
}
