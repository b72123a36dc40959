/*
 * Connects JavaScript to interstitial and rewarded video ads from the Google Mobile Ads SDK
 * through a React Native module. JavaScript first calls setup with three ad unit ids, then calls
 * hasIAD or hasRAD and showIAD or showRAD, and each show call returns a promise that the ad
 * listeners resolve later. The _hasIAD and _hasRad flags track whether an ad is ready: the
 * listeners set them on load and clear them on failure or close. A failed load is retried after
 * reload_interval, and a closed ad starts a new load at once. The host lifecycle pauses and
 * resumes the rewarded video ad.
 */
package com.alrenor.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.core.ICallBack;
import com.core.MainHandler;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class ADMobProvider extends ReactContextBaseJavaModule {
    private static final String TAG = ADMobProvider.class.getSimpleName();
    /**
     * Ten seconds (10000 ms) between a failed load and its retry, shared by the interstitial,
     * rewarded and banner retry paths.
     */
    private static int reload_interval = 1000 * 10;

    /**
     * Default unit ids. The ad objects read only the TEST_ fields, and setup overwrites these with
     * the ids JavaScript passes in.
     */
    private String TEST_IAD = "ca-app-pub-3940256099942544/1033173712";
    private String TEST_RAD = "ca-app-pub-3940256099942544/5224354917";
    private String TEST_BAD = "ca-app-pub-3940256099942544/6300978111";
    private String IAD = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private String RAD = "YOUR_ADMOB_REWARDED_UNIT_ID";
    private String BAD = "YOUR_ADMOB_BANNER_UNIT_ID";

    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private AdView adView;
    /**
     * Only an onAdLoaded or onRewardedVideoAdLoaded callback sets a flag true. A load failure or a
     * close sets it back to false.
     */
    private boolean _hasIAD = false;
    private boolean _hasRad = false;
    /**
     * Each field holds the resolver for the promise of the latest show call, so a later call
     * replaces the earlier one.
     */
    private ICallBack interstitial_showed_callback;
    private ICallBack rewardview_showed_callback;

    public ADMobProvider(final ReactApplicationContext reactContext) {
        super(reactContext);
        // The listener is registered before setup creates any ad, so each callback checks for
        // null. The rewarded video ad is paused and resumed along with the host, and nothing is
        // released on destroy.
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.resume(reactContext);
                }
            }

            @Override
            public void onHostPause() {
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.pause(reactContext);
                }
            }

            @Override
            public void onHostDestroy() {

            }
        });
    }

    @ReactMethod
    public void setup(final ReadableArray array) {
        // Delegates with the application context, which outlives any single activity.
        setup(getReactApplicationContext(), array);
    }

    @ReactMethod
    public void hasIAD(Promise promise) {
        // Reports the current flag only and does not start a load.
        promise.resolve(hasIAD());
    }

    @ReactMethod
    public void showIAD(final Promise promise) {
        // When no interstitial is ready the promise resolves false at once, and no callback is
        // stored.
        if (!hasIAD()) {
            promise.resolve(false);
            return;
        }
        // onAdClosed runs this with true, so the promise settles when the user closes the
        // interstitial, not when it appears.
        interstitial_showed_callback = new ICallBack() {
            @Override
            public void run(boolean ret) {
                promise.resolve(ret);
            }
        };
        // The boolean that showIAD returns is ignored, because the result arrives through the
        // listener.
        showIAD();
    }

    @ReactMethod
    public void hasRAD(Promise promise) {
        promise.resolve(hasRAD());
    }

    @ReactMethod
    public void showRAD(final Promise promise) {
        if (!hasRAD()) {
            promise.resolve(false);
            return;
        }
        // onRewarded resolves this with true and onRewardedVideoAdClosed resolves it with false.
        // Whichever callback runs first nulls the field, so the other one does nothing.
        rewardview_showed_callback = new ICallBack() {
            @Override
            public void run(boolean ret) {
                promise.resolve(ret);
            }
        };
        showRAD();
    }

    /**
     * Reads the application id from manifest meta-data, initializes MobileAds with it, and stores
     * the three unit ids. Only then does it post creation of the interstitial and rewarded ads.
     * The banner is not created here.
     */
    public void setup(final Context context, ReadableArray data) {
        ApplicationInfo ai = null;
        try {
            // The GET_META_DATA flag is what fills ai.metaData, and the next line reads the
            // APPLICATION_ID entry from it.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String app_id = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        Log.e("APP_ID:", app_id);
        MobileAds.initialize(context, app_id);
        // The array must hold at least three strings, in this order: interstitial, rewarded,
        // banner.
        IAD = data.getString(0);
        RAD = data.getString(1);
        BAD = data.getString(2);
        // setupIAD, loadRAD and setupBAD read the TEST_ fields, so the ids passed in must be
        // copied into them for the ads to use them.
        TEST_BAD = BAD;
        TEST_IAD = IAD;
        TEST_RAD = RAD;

        // The ads are created in a runnable posted to MainHandler after MobileAds.initialize has
        // run, interstitial first, then rewarded.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                setupIAD(context);
                setupRAD(context);
            }
        });
    }

    /**
     * One InterstitialAd object serves for the life of the module and is reloaded in place. The
     * cycle is: onAdLoaded sets the flag; a failure clears it and retries after ten seconds; a
     * close clears it, reloads at once and resolves the pending promise.
     */
    private void setupIAD(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(TEST_IAD);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e(TAG, "Interstitial ad loaded.");
                _hasIAD = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e(TAG, "Interstitial ad request failed:" + errorCode);
                _hasIAD = false;
                // The retry reloads the same object, and each new failure schedules another retry,
                // so loading continues until one succeeds.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadIAD();
                    }
                }, reload_interval);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e(TAG, "Interstitial ad displayed");

            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e(TAG, "Interstitial user has left the app");

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                Log.e(TAG, "Interstitial ad is closed");
                // The flag is cleared before the reload starts, so hasIAD stays false until the
                // new ad has loaded.
                _hasIAD = false;
                loadIAD();
                if (interstitial_showed_callback != null) {
                    interstitial_showed_callback.run(true);
                }
            }
        });
        loadIAD();
    }

    private void loadIAD() {
        // Each load builds a new AdRequest with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public boolean hasIAD() {
        return _hasIAD;
    }

    /**
     * The show is posted to MainHandler, and the method returns true whether or not the ad is
     * actually displayed.
     */
    public boolean showIAD() {
        Log.e(TAG, "showIAD");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.show();
            }
        });
        return true;
    }

    private void setupRAD(Context context) {
        // The SDK supplies the rewarded ad instance, and this module attaches its listener and
        // starts the first load.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.e(TAG, "onRewardedVideoAdLoaded");
                _hasRad = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e(TAG, "onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted() {
                Log.e(TAG, "onRewardedVideoStarted");


            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.e(TAG, "onRewardedVideoAdClosed");
                // The flag is cleared and the next load started before the pending promise is
                // resolved.
                _hasRad = false;
                loadRAD();
                // Closed before the reward: the pending promise resolves false.
                if (rewardview_showed_callback != null) {
                    rewardview_showed_callback.run(false);
                    rewardview_showed_callback = null;
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e(TAG, "onRewarded");
                // The promise from showRAD resolves true here, when a reward is granted.
                if (rewardview_showed_callback != null) {
                    rewardview_showed_callback.run(true);
                    rewardview_showed_callback = null;
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e(TAG, "onRewardedVideoAdLeftApplication");

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onRewardedVideoAdFailedToLoad:" + errorCode);
                // Same retry scheme as the interstitial: clear the flag, then reload after
                // reload_interval.
                _hasRad = false;
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRAD();
                    }
                }, reload_interval);
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.e(TAG, "onRewardedVideoCompleted");


            }
        });
        loadRAD();
    }

    private void loadRAD() {
        // Unlike the interstitial, the rewarded ad takes its unit id on every load call rather
        // than once at creation.
        mRewardedVideoAd.loadAd(TEST_RAD,
                new AdRequest.Builder().build());
    }

    public boolean hasRAD() {
        return _hasRad;
    }

    /**
     * Mirrors showIAD. The returned true says nothing about whether the video appears, because the
     * result comes from onRewarded or onRewardedVideoAdClosed.
     */
    public boolean showRAD() {
        Log.e(TAG, "showRAD");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.show();
            }
        });
        return true;
    }

    /**
     * Builds a smart banner and adds it on top of the current activity's content, so an activity
     * must be attached when this runs.
     */
    private void setupBAD(Context context) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(TEST_BAD);
        // Full width, content height, pinned to the bottom center of the screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getCurrentActivity().addContentView(adView, params);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onBAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onBAdFailedToLoad:" + errorCode);
                // Failed banner loads retry after reload_interval with a new request on the same
                // AdView.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBAD();
                    }
                }, reload_interval);
            }

            @Override
            public void onAdOpened() {
                Log.e(TAG, "onBAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e(TAG, "onBAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "onBAdClosed");
            }
        });

        loadBAD();
    }

    private void loadBAD() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public String getName() {
        // The name under which JavaScript finds this module among React Native's native modules.
        return "ADMobProvider";
    }
}
