/*
 * Gives JavaScript the same setup, has and show calls as the Google provider, here backed by
 * Facebook Audience Network ads. Whether an ad is ready is asked of the ad object itself instead
 * of a flag. A shown interstitial or a finished rewarded video is destroyed, and a new object is
 * created and loaded in its place. Failed loads retry on java.util.Timer threads after thirty
 * seconds. When the host is destroyed, every ad object is destroyed and its field set to null, and
 * the pending retries check for that null.
 */
package com.alrenor.ad;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.core.ICallBack;
import com.core.MainHandler;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.Timer;
import java.util.TimerTask;

public class FBADProvider extends ReactContextBaseJavaModule {
    private static final String TAG = FBADProvider.class.getSimpleName();
    /**
     * Thirty seconds (30000 ms) before each retry of a failed load.
     */
    private static int reload_interval = 1000 * 30;

    /**
     * Default placement ids, which setup replaces before any ad object is created.
     */
    private String IAD = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    private String RAD = "YOUR_FB_REWARDED_PLACEMENT_ID";
    private String BAD = "YOUR_FB_BANNER_PLACEMENT_ID";

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private AdView adView;
    private boolean _hasIAD = false;
    /**
     * Each field holds the pending promise's resolver between a show call and the listener that
     * settles it.
     */
    private ICallBack interstitial_showed_callback;
    private ICallBack rewardview_showed_callback;

    public FBADProvider(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {

            }

            @Override
            public void onHostPause() {

            }

            @Override
            public void onHostDestroy() {
                // Each field is set to null after destroy so that a later Timer retry finds null
                // and skips the load.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
            }
        });
    }

    @ReactMethod
    public void setup(final ReadableArray array) {
        setup(getReactApplicationContext(), array);
    }

    @ReactMethod
    public void hasIAD(Promise promise) {
        promise.resolve(hasIAD());
    }

    @ReactMethod
    public void showIAD(final Promise promise) {
        // If no interstitial is loaded and still valid, the promise resolves false without showing
        // anything.
        if (!hasIAD()) {
            promise.resolve(false);
            return;
        }
        // This resolves true in onInterstitialDisplayed, so the promise settles as soon as the ad
        // appears, not when it is dismissed.
        interstitial_showed_callback = new ICallBack() {
            @Override
            public void run(boolean ret) {
                promise.resolve(ret);
            }
        };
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
        // This resolves true when the video completes, or false when the video is closed before
        // completing.
        rewardview_showed_callback = new ICallBack() {
            @Override
            public void run(boolean ret) {
                promise.resolve(ret);
            }
        };
        showRAD();
    }

    /**
     * Stores the ids from array positions 0, 1 and 2, then posts creation of the interstitial and
     * rewarded ads to MainHandler. The banner is not created here.
     */
    public void setup(final Context context, ReadableArray data) {
        IAD = data.getString(0);
        RAD = data.getString(1);
        BAD = data.getString(2);

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                setupIAD(context);
                setupRAD(context);
            }
        });
    }

    /**
     * Each call builds a new InterstitialAd for the current IAD id with its own listener. The
     * displayed callback calls this method again, so every shown ad is replaced by a new object.
     */
    private void setupIAD(final Context context) {
        interstitialAd = new InterstitialAd(context, IAD);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
                // The promise settles before the shown object is destroyed, and the new ad starts
                // loading while the current one is still on screen.
                if (interstitial_showed_callback != null) {
                    interstitial_showed_callback.run(true);
                    interstitial_showed_callback = null;
                }
                interstitialAd.destroy();
                setupIAD(context);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                _hasIAD = false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                _hasIAD = false;
                // The retry runs on a Timer thread after reload_interval, and every failure
                // creates a new Timer. The task reads the field when it runs, so it reloads
                // whichever object is current at that moment, and none after host destroy.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (interstitialAd != null) interstitialAd.loadAd();
                    }
                }, reload_interval);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                _hasIAD = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
        Log.d(TAG, "fucking loading");
    }

    public boolean hasIAD() {
        // An ad is ready only when an object exists, has finished loading and has not been
        // invalidated by the SDK.
        return (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated());
    }

    public boolean showIAD() {
        Log.e(TAG, "showIAD");

        // The runnable reads interstitialAd when it runs, not when it is posted.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });

        return true;
    }

    /**
     * Builds a new RewardedVideoAd for RAD, and completion or an early close calls this method
     * again to replace the used video.
     */
    private void setupRAD(final Context context) {
        rewardedVideoAd = new RewardedVideoAd(context, RAD);
        // Set the ad listener
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
                // Same Timer retry as the interstitial: thirty seconds later it reloads whatever
                // object the field holds, if any.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (rewardedVideoAd != null) rewardedVideoAd.loadAd();
                    }
                }, reload_interval);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded video ad impression logged
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded video completed callback.
                Log.d(TAG, "Rewarded video completed!");
                // The promise resolves true when the video completes. Closing the video earlier
                // resolves it false in onRewardedVideoClosed.
                if (rewardview_showed_callback != null) {
                    rewardview_showed_callback.run(true);
                    rewardview_showed_callback = null;
                }

                // After completion the used ad is destroyed and a new one is created and loaded.
                rewardedVideoAd.destroy();
                setupRAD(context);

            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                Log.d(TAG, "Rewarded video ad closed!");
                // A callback still pending means the video was closed before it completed: the
                // used video is replaced as after completion.
                if (rewardview_showed_callback != null) {
                    // Because completion already nulled the field, a close that follows completion
                    // skips this block, so the new ad from onRewardedVideoCompleted is not
                    // destroyed.
                    rewardview_showed_callback.run(false);
                    rewardview_showed_callback = null;
                    rewardedVideoAd.destroy();
                    setupRAD(context);
                }
            }
        });

        rewardedVideoAd.loadAd();
    }

    public boolean hasRAD() {
        // Same readiness test as hasIAD, applied to the rewarded video.
        return (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated());
    }

    public boolean showRAD() {
        // Unlike showIAD it writes no log line. It returns true regardless of outcome.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd.show();
            }
        });
        return true;
    }

    private void setupBad(Context context) {
        // A banner 50 dp high, added at the bottom center of the current activity's content, full
        // width.
        adView = new AdView(context, BAD, AdSize.BANNER_HEIGHT_50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getCurrentActivity().addContentView(adView, params);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed banner load retries after thirty seconds unless host destroy has
                // already cleared adView.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (adView != null) adView.loadAd();
                    }
                }, reload_interval);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    @Override
    public String getName() {
        // The module name JavaScript uses to reach this provider, distinct from the Google one, so
        // both can be registered together.
        return "FBADProvider";
    }
}
