// Stand-in for the IronSource mediation SDK: no network and no real ads. Readiness follows from what
// was called: a unit loads once it was initialized with an app key, a missing key makes the load fail
// through the listener, and showing a ready ad runs its callbacks in the SDK's order. Callbacks are
// posted to the main looper, as the SDK does.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;

public class IronSource {
    private static final String TAG = "IronSource";

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static String appKey;
    private static final EnumSet<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean canLoad(AD_UNIT unit) {
        return initializedUnits.contains(unit) && appKey != null && !appKey.isEmpty();
    }

    private static IronSourceError loadError(AD_UNIT unit) {
        return new IronSourceError(508, unit + " not initialized with an app key");
    }

    /**
     * It only logs; the real SDK then follows connectivity changes.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d(TAG, "shouldTrackNetworkState " + track);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        IronSource.appKey = appKey;
        for (AD_UNIT unit : units) {
            Log.d(TAG, "init " + unit + " appKey=" + appKey);
            initializedUnits.add(unit);
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                loadRewardedVideo();
            }
        }
    }

    /**
     * onResume and onPause only log. The real SDK needs these calls to follow the activity
     * lifecycle, but nothing in this stub depends on them.
     */
    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        Log.d(TAG, "loadInterstitial");
        interstitialReady = false;
        post(() -> {
            if (canLoad(AD_UNIT.INTERSTITIAL)) {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(loadError(AD_UNIT.INTERSTITIAL));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        post(() -> {
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial ready"));
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    // The SDK loads rewarded videos by itself: after init and after each video.
    private static void loadRewardedVideo() {
        post(() -> {
            rewardedVideoAvailable = canLoad(AD_UNIT.REWARDED_VIDEO);
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        post(() -> {
            if (!rewardedVideoAvailable) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no rewarded video available"));
                return;
            }
            rewardedVideoAvailable = false;
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(0));
            rewardedVideoListener.onRewardedVideoAdClosed();
            loadRewardedVideo();
        });
    }

    /**
     * The size is ignored here, while the real SDK sizes the layout by it.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    /**
     * It only calls the banner's listener. Unlike in the real SDK, no ad content is put into the
     * layout.
     */
    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.d(TAG, "loadBanner");
        post(() -> {
            if (canLoad(AD_UNIT.BANNER)) {
                banner.bannerListener.onBannerAdLoaded();
            } else {
                banner.bannerListener.onBannerAdLoadFailed(loadError(AD_UNIT.BANNER));
            }
        });
    }
}
