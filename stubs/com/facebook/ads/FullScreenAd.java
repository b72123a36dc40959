// Part of the Facebook Audience Network stand-in: the load and readiness that its interstitial and
// rewarded video share. No network and no real ads: a load succeeds when the ad has a placement id,
// and fails through the listener otherwise. A shown or destroyed ad is invalidated. Callbacks are
// posted to the main looper, as the SDK does.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    L listener;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void load(Ad ad, String placementId, AdListener listener, Runnable onLoaded) {
        post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(ad, new AdError(1001, "No fill: no placement id"));
            } else {
                onLoaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        invalidated = false;
        load(this, placementId, listener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) return false;
        invalidated = true;
        post(this::onShown);
        return true;
    }

    abstract void onShown();

    public void destroy() {
        invalidated = true;
    }
}
