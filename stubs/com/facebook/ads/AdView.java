// Stand-in for Facebook Audience Network's banner view: a plain bar of one colour where the ad would
// show; it loads as FullScreenAd does.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.rgb(70, 100, 200));
        setMinimumHeight(50);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        FullScreenAd.load(this, placementId, adListener, () -> { });
    }

    public void destroy() {
        removeAllViews();
    }
}
