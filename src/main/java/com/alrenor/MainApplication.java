/*
 * Supplies the React Native host its one package, which builds the native modules JavaScript can
 * call and hands the same React context to EventEmitter, so events can reach JavaScript once the
 * bridge has asked for its modules.
 */
package com.alrenor;

import android.app.Application;

import com.alrenor.ad.ADCenter;
import com.alrenor.ad.ADMobProvider;
import com.alrenor.ad.FBADProvider;
import com.alrenor.analytic.AnalyticHelper;
import com.alrenor.appsflyer.RNAppsFlyerModule;
import com.alrenor.splash.SplashScreenModule;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    // The app's one package: its native modules, and the context that EventEmitter sends through.
    private final ReactPackage appPackage = reactContext -> {
        // Runs each time the host asks the package for modules, so EventEmitter holds the context
        // of the latest build.
        EventEmitter.setContext(reactContext);
        // RNAppsFlyerModule.getIns reuses an existing instance, so a rebuilt context does not
        // replace the one that module first got.
        return Arrays.<NativeModule>asList(
                ADCenter.getIns(reactContext),
                new ADMobProvider(reactContext),
                new FBADProvider(reactContext),
                new AnalyticHelper(reactContext),
                RNAppsFlyerModule.getIns(reactContext),
                new SplashScreenModule(reactContext));
    };

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(appPackage);
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
