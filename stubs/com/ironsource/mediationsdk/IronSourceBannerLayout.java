// Stand-in for the IronSource SDK's banner view: a plain bar of one colour where the ad would show.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener bannerListener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(240, 160, 40));
        setMinimumHeight(50);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
