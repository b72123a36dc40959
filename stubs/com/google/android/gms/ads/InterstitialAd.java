// Stand-in for Google Mobile Ads' InterstitialAd; see MobileAds for what it does.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * It has no isLoaded, unlike the real InterstitialAd, so readiness shows only through onAdLoaded.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        MobileAds.load(adUnitId, adListener, () -> loaded = true);
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.post(() -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
