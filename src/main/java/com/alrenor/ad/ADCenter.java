/*
 * React Native module that chooses among ad providers and shows interstitial, rewarded and banner
 * ads on request from JavaScript. setup loads a config string into AdsConfigHelper, rebuilds the
 * provider list and lets each provider initialise, dropping those without configuration. Show
 * requests rank the providers that currently have an ad by price, then by order, and park the
 * JavaScript promise in a one-shot callback that the chosen adapter completes later through
 * sendShowIADResult or sendShowRADResult. Banner state is static, so the visibility asked for by
 * showBanner is applied to a banner that loads afterwards.
 */
package com.alrenor.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.core.ICallBack;
import com.core.MainHandler;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alrenor.analytic.AnalyticHelper;
import com.alrenor.appsflyer.RNAppsFlyerModule;
import com.alrenor.util.Helper;
import com.alrenor.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ADCenter extends ReactContextBaseJavaModule {

    private static final String TAG = "ADCenter";
    /**
     * Created once by getIns with a context; calls with null only read it and may get null.
     */
    private static ADCenter ins;
    private List<AdAdapter> providers = new ArrayList<>();

    /**
     * Platform of the attached banner; null means no banner is attached, which lets the next
     * loaded banner be added.
     */
    private static AtomicReference<String> bannerPlat = new AtomicReference<>();
    private static AtomicReference<View> bannerViewRef = new AtomicReference<>();
    /**
     * Visibility JavaScript last asked for, kept even when no banner exists yet so onBannerLoaded
     * can hide a banner that arrives while it is false.
     */
    private static boolean showBanner = false;

    /**
     * Each holds the resolver of the pending show request and is cleared after it runs once, so a
     * promise is resolved at most once through it.
     */
    private ICallBack interstitial_showed_callback;
    private ICallBack rewardview_showed_callback;

    private ADCenter(final ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once in the constructor; each callback walks the current provider list, so
        // providers swapped in by setup receive later events.
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                for(IADProvider provider : providers){
                    provider.onResume(reactContext);
                }
            }

            @Override
            public void onHostPause() {
                for(IADProvider provider : providers){
                    provider.onPause(reactContext);
                }
            }

            @Override
            public void onHostDestroy() {
                for(IADProvider provider : providers){
                    provider.onDestroy(reactContext);
                }
            }
        });
    }

    @ReactMethod
    public boolean setup(String adsConfig, Promise promise) {
        Logger.e(TAG, "setup adsConfig:%s", adsConfig);
        // Clearing the banner platform lets a banner from the rebuilt providers be attached again.
        bannerPlat.set(null);
        try {
            if(providers.size() > 0){
                for(IADProvider provider : providers){
                    provider.onDestroy(getCurrentActivity());
                }
                providers.clear();
            }
            // initPlats must come first, because adapters read their settings from AdsConfigHelper
            // in their constructors and setup then runs on each. An adapter whose platform has no
            // config entry ends with plat null and is removed through the iterator, which avoids a
            // concurrent modification error.
            initPlats(adsConfig);
            for(Iterator<AdAdapter> itr = providers.iterator();itr.hasNext();){
                AdAdapter adAdapter = itr.next();
                adAdapter.setup(getCurrentActivity());
                if(adAdapter.plat == null){
                    itr.remove();
                }
            }
            promise.resolve(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(false);
            return false;
        }
    }

    public void initPlats(String adsConfig){
        AdsConfigHelper.getInstance().init(adsConfig);
        providers.clear();
        providers.add(new AdIronsrcProvider());
    }

    public static ADCenter getIns(ReactApplicationContext context){
        if(ins == null && context != null) {
            ins = new ADCenter(context);
        }
        return ADCenter.ins;
    }

    @ReactMethod
    public boolean showBanner(boolean show){
        Logger.e(TAG,"showBanner: " + show);
        showBanner = show;
        // With no banner attached the request is only recorded and false returned; onBannerLoaded
        // applies it later.
        if(bannerViewRef.get() == null) {
            return false;
        }else {
            // React methods run off the UI thread, so view changes are posted to the main handler.
            MainHandler.getInstance().post(() -> {
                View bv = bannerViewRef.get();
                // Showing fades 0 to 1 over 600 ms; hiding fades 1 to 0 over 1000 ms, with
                // visibility set right after the animation starts.
                float fromAlpha  = show ? 0f : 1f;
                AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, 1f-fromAlpha);
                alphaAnimation.setDuration(!show ? 1000 : 600);
                bv.startAnimation(alphaAnimation);
                bv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if(show)
                    bv.bringToFront();
            });
        }
        return true;
    }

    public static boolean onBannerLoaded(View banner, FrameLayout.LayoutParams layoutParams, String plat){
        if(ins == null) {
            return false;
        }
        // Only the first banner is attached; later ones are logged and rejected with false until
        // setup clears bannerPlat.
        if(!isBannerSet()){
            // Without caller params the banner spans the width and sits at the bottom centre.
            if(layoutParams == null){
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
            ins.getCurrentActivity().addContentView(banner, layoutParams);
            bannerPlat.set(plat);
            bannerViewRef.set(banner);
            // A banner loaded while JavaScript wants it hidden is added invisible, so a later
            // showBanner(true) can fade it in.
            if(!showBanner) {
                banner.setVisibility(View.INVISIBLE);
                banner.bringToFront();
            }
            return true;
        }else{
            Logger.e(TAG,"onBannerLoaded: exists->%s, new:%s", bannerPlat.get(), plat);
        }
        return false;
    }

    public static boolean isBannerSet(){
        return bannerPlat.get() != null;
    }

    /**
     * Called by the adapter once the interstitial show finishes; with no pending request it does
     * nothing.
     */
    public void sendShowIADResult(boolean result){
        if(interstitial_showed_callback != null) {
            interstitial_showed_callback.run(result);
            interstitial_showed_callback = null;
        }
    }

    public void sendShowRADResult(boolean result){
        if(rewardview_showed_callback != null) {
            rewardview_showed_callback.run(result);
            rewardview_showed_callback = null;
        }
    }

    @ReactMethod
    public boolean hasIAD(Promise promise){
        boolean ret = false;
        for(IADProvider adProvider : providers){
            if(adProvider.hasIAD()){
                ret = true;
                break;
            }
        }
        // Resolves true if any provider has an interstitial, and also reports the attempt with its
        // outcome as a tracking event.
        promise.resolve(ret);
        RNAppsFlyerModule.getIns(null).trackEvent("af_ad_try_watch",
                Helper.Collection.newHashMap("has", ret));
        return ret;
    }

    @ReactMethod
    public boolean showIAD(Promise promise){
        // This local list shadows the field and holds only providers that report an ad now.
        List<AdAdapter> providers = new ArrayList<>();
        for(AdAdapter adProvider : this.providers){
            if(adProvider.hasIAD()){
                providers.add(adProvider);
            }
        }
        // Ranking example: prices 50 and 30 put the 50 first; at equal prices, orders 5 and 10 put
        // order 5 first. The price used is that of the adapter's most recently handed-out id.
        Collections.sort(providers, iadComparator);
        for(AdAdapter adProvider : providers){
            // Availability is rechecked just before showing; the first adapter whose showIAD
            // returns true wins and the rest are not tried.
            if(adProvider.hasIAD() && adProvider.showIAD()){
                Logger.e(TAG,".........................Iad detail:%s/%s",
                        adProvider.plat, adProvider.getIadPrice());
                // The promise stays pending until the adapter reports through sendShowIADResult; a
                // new show request overwrites a callback that has not run yet.
                interstitial_showed_callback = new ICallBack() {
                    @Override
                    public void run(boolean success) {
                        promise.resolve(success);
                    }
                };
                return true;
            }
        }
        promise.resolve(false);
        return false;
    }

    /**
     * Mirrors hasIAD for rewarded ads, sending the same tracking event.
     */
    @ReactMethod
    public boolean hasRAD(Promise promise){
        boolean ret = false;
        for(IADProvider adProvider : providers){
            if(adProvider.hasRAD()){
                ret = true;
                break;
            }
        }
        promise.resolve(ret);
        RNAppsFlyerModule.getIns(null).trackEvent("af_ad_try_watch",
                Helper.Collection.newHashMap("has", ret));
        return ret;
    }

    /**
     * Mirrors showIAD for rewarded ads; the result comes back through sendShowRADResult.
     */
    @ReactMethod
    public boolean showRAD(Promise promise){
        List<AdAdapter> providers = new ArrayList<>();
        for(AdAdapter adProvider : this.providers){
            if(adProvider.hasRAD()){
                providers.add(adProvider);
            }
        }
        Collections.sort(providers, radComparator);
        for(AdAdapter adProvider : providers){
            if(adProvider.hasRAD() && adProvider.showRAD()){
                Logger.e(TAG, ".........................Rad detail:%s/%s",
                        adProvider.plat, adProvider.getRadPrice());
                rewardview_showed_callback = new ICallBack() {
                    @Override
                    public void run(boolean success) {
                        promise.resolve(success);
                    }
                };
                return true;
            }
        }
        promise.resolve(false);
        return false;
    }

    @ReactMethod
    public boolean isDev(Promise promise){
        boolean dev = false;
        Logger.d(TAG,"isDev:" + dev);
        promise.resolve(dev);
        return dev;
    }

    @ReactMethod
    public String getDeviceId(Promise promise) {
        // Stays null when there is no current activity (the exception is caught), no telephony
        // service, or READ_PHONE_STATE is not granted; null is then resolved.
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (ActivityCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "getDeviceId:" + deviceId);
        promise.resolve(deviceId);
        return deviceId;
    }

    @ReactMethod
    public void log(String msg) {
        Logger.d(TAG,msg);
    }

    /**
     * Not exposed to JavaScript; forwards an event name and parameters to the AnalyticHelper
     * native module.
     */
    public void log(String eventName, Object... params) {
        getReactApplicationContext().getNativeModule(AnalyticHelper.class).logNative(eventName, params);
    }

    @Override
    public String getName() {
        return "ADCenter";
    }


    // higher price first, then lower order
    private Comparator<AdAdapter> iadComparator = new Comparator<AdAdapter>() {
        @Override
        public int compare(AdAdapter o1, AdAdapter o2) {
            int ret =  o2.getIadPrice() - o1.getIadPrice();
            return ret == 0 ? (o1.getOrder() - o2.getOrder()) : ret;
        }
    };

    private Comparator<AdAdapter> radComparator = new Comparator<AdAdapter>() {
        @Override
        public int compare(AdAdapter o1, AdAdapter o2) {
            int ret =  o2.getRadPrice() - o1.getRadPrice();
            return ret == 0 ? (o1.getOrder() - o2.getOrder()) : ret;
        }
    };
}
