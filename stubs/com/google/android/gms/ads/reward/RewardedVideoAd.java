// Stand-in for Google Mobile Ads' RewardedVideoAd; MobileAds makes the instance.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void show();

    void pause(Context context);

    void resume(Context context);
}
