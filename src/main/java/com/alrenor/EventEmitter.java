/*
 * Sends named events with optional map payloads from native code to the JavaScript side through
 * the React Native device event emitter. One static context is shared by all callers, so
 * setContext has to run before any event can reach JavaScript; until then, and whenever the
 * context is null, sendEvent drops the event. The ad helpers each build a three-entry payload (ad
 * type, a fixed "USD" currency and the provider string) and emit it as either "af_ad_view" or
 * "af_ad_click".
 */
package com.alrenor;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventEmitter {

    /**
     * Static, so one context serves every caller in the process; calling setContext again
     * redirects all later events.
     */
    private static ReactApplicationContext reactContext ;

    public static void setContext(ReactApplicationContext context){
        reactContext = context;
    }

    public static void sendEvent(String eventName, @Nullable WritableMap params) {
        // Events sent before setContext, or after it was given null, are dropped rather than
        // queued.
        if(reactContext == null ) return;
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * iadview, radview and badview differ only in the "af_adrev_ad_type" value; the click variants
     * send the same payload under "af_ad_click".
     */
    public static void iadview(String provider){
        WritableMap map = Arguments.createMap();
        map.putString("af_adrev_ad_type", "iad");
        map.putString("af_currency", "USD");
        map.putString("provider", provider);
        EventEmitter.sendEvent("af_ad_view", map);
    }

    public static void iadclick(String provider){
        WritableMap map = Arguments.createMap();
        map.putString("af_adrev_ad_type", "iad");
        map.putString("af_currency", "USD");
        map.putString("provider", provider);
        EventEmitter.sendEvent("af_ad_click", map);
    }

    public static void radview(String provider){
        WritableMap map = Arguments.createMap();
        map.putString("af_adrev_ad_type", "rad");
        map.putString("af_currency", "USD");
        map.putString("provider", provider);
        EventEmitter.sendEvent("af_ad_view", map);
    }

    public static void radclick(String provider){
        WritableMap map = Arguments.createMap();
        map.putString("af_adrev_ad_type", "rad");
        map.putString("af_currency", "USD");
        map.putString("provider", provider);
        EventEmitter.sendEvent("af_ad_click", map);
    }

    public static void badview(String provider){
        WritableMap map = Arguments.createMap();
        map.putString("af_adrev_ad_type", "bad");
        map.putString("af_currency", "USD");
        map.putString("provider", provider);
        EventEmitter.sendEvent("af_ad_view", map);
    }

    public static void badclick(String provider){
        WritableMap map = Arguments.createMap();
        map.putString("af_adrev_ad_type", "bad");
        map.putString("af_currency", "USD");
        map.putString("provider", provider);
        EventEmitter.sendEvent("af_ad_click", map);
    }
}
