package com.alrenor.appsflyer;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.Map;

/**
 * Hands events to AppsFlyer. getIns keeps one instance; with a null context it returns the existing
 * one, or null if none exists yet.
 */
public class RNAppsFlyerModule extends ReactContextBaseJavaModule {
    private static RNAppsFlyerModule ins;

    private RNAppsFlyerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static RNAppsFlyerModule getIns(ReactApplicationContext context) {
        if (ins == null && context != null) {
            ins = new RNAppsFlyerModule(context);
        }
        return ins;
    }

    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().trackEvent(getReactApplicationContext(), eventName, eventValues);
    }

    @Override
    public String getName() {
        return "RNAppsFlyer";
    }
}
