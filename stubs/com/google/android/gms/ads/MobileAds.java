// Stand-in for Google Mobile Ads (the older API the app uses): no network and no real ads. A load
// succeeds once MobileAds was initialized with an app id and the ad has a unit id; otherwise it fails
// through the listener. Callbacks are posted to the main looper, as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static String applicationId;

    public static void initialize(Context context, String applicationId) {
        Log.d(TAG, "initialize " + applicationId);
        MobileAds.applicationId = applicationId;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static boolean canLoad(String adUnitId) {
        Log.d(TAG, "load " + adUnitId);
        return applicationId != null && !applicationId.isEmpty() && adUnitId != null && !adUnitId.isEmpty();
    }

    static void load(String adUnitId, AdListener adListener, Runnable onLoaded) {
        post(() -> {
            if (canLoad(adUnitId)) {
                onLoaded.run();
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    /**
     * The real SDK hands out one shared instance. This stub makes a new one on each call, with its
     * own listener and loaded flag.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;
            private boolean loaded;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                post(() -> {
                    loaded = canLoad(adUnitId);
                    if (loaded) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                });
            }

            @Override
            public void show() {
                if (!loaded) return;
                loaded = false;
                post(() -> {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    // The reward has no type or amount here; the real RewardItem gives both.
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                });
            }

            // Pause and resume only log; the real SDK pauses and resumes the video.
            @Override
            public void pause(Context context) {
                Log.d(TAG, "rewarded video paused");
            }

            @Override
            public void resume(Context context) {
                Log.d(TAG, "rewarded video resumed");
            }
        };
    }
}
