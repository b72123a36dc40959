/*
 * Connects the IronSource mediation SDK to the app's ad layer for interstitial, rewarded video and
 * banner ads. setup must run first with a non-null activity. It stores the activity, then
 * initializes each ad unit only when the base class supplies an ad id for it. SDK listener
 * callbacks carry the results back: interstitial closes and show failures report a result and
 * start a new load, rewards and rewarded show failures report a rewarded result, and loaded
 * banners go to ADCenter. Load failures retry after getReloadInterval, and clicks are forwarded to
 * EventEmitter.
 */
package com.alrenor.ad;

import android.app.Activity;
import android.content.Context;

import com.core.MainHandler;
import com.alrenor.EventEmitter;
import com.alrenor.util.Logger;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class AdIronsrcProvider extends AdAdapter {
    static final String TAG = AdIronsrcProvider.class.getSimpleName();

    Activity context;
    InterstitialListener iadListener;
    RewardedVideoListener radListener;
    IronSourceBannerLayout adView;

    public AdIronsrcProvider() {
        super("ironsrc");
    }

    @Override
    public void setup(Activity context) {
        // On a missing plat or activity, setup returns before storing the activity or registering
        // any listener, so no ad unit is initialized.
        if (plat == null) {
            Logger.e(TAG, "plat empty..........................");
            return;
        }
        if (context == null) {
            Logger.e(TAG, "activity null..........................");
            return;
        }

        this.context = context;

        // Network-state tracking is turned on before any ad unit is initialized.
        IronSource.shouldTrackNetworkState(context, true);

        // Each step checks its own id, so a missing id for one ad kind skips only that kind.
        setupIAD();
        setupRAD();
        setupBad();
    }

    private void setupIAD() {
        // The id is only checked for presence and logged; loadInterstitial takes no id.
        String iad = getNextIadId(true);
        if (iad == null) {
            Logger.e(TAG, "iad empty.....");
            return;
        }
        Logger.d(TAG, "setup iad: %s", getAdInfo(iad));
        iadListener = new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Logger.e(TAG, "iad loaded!");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Logger.e(TAG, "iad load failed:%s %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                // A failed load is retried after getReloadInterval with isReset false, while close
                // and show failure call loadIad with true.
                MainHandler.getInstance().postDelayed(() -> loadIad(false), getReloadInterval());
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Closing counts as a successful show: the result is reported first, then a new
                // interstitial is requested so one can be ready for the next showIAD.
                sendShowIADResult(true);
                loadIad(true);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Logger.e(TAG, "iad show failed:%s %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                sendShowIADResult(false);
                loadIad(true);
            }

            @Override
            public void onInterstitialAdClicked() {
                EventEmitter.iadclick(plat);
            }
        };
        // The listener is registered before init and the first load, so the callbacks from that
        // load reach it.
        IronSource.setInterstitialListener(iadListener);
        IronSource.init(context, appId, IronSource.AD_UNIT.INTERSTITIAL);

        loadIad(true);
    }

    final void loadIad(boolean isReset) {
        String iad = getNextIadId(isReset);
        if (iad == null) {
            Logger.e(TAG, "iad empty...........................");
            return;
        }
        Logger.d(TAG, "loadIad:%s", getAdInfo(iad));
        // The SDK load runs in a runnable posted through MainHandler, and the try block logs any
        // exception it throws so the exception does not propagate out of the runnable.
        MainHandler.getInstance().post(()->{
            try {
                IronSource.loadInterstitial();
            } catch (Exception e) {
                Logger.e(TAG, "loadIad Exception.............");
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean hasIAD() {
        // The answer comes only from SDK readiness; the id list is not consulted.
        boolean isAd = IronSource.isInterstitialReady();
        Logger.d(TAG, "hasIad:%s", isAd);
        return isAd;
    }

    @Override
    public boolean showIAD() {
        Logger.d(TAG, "showIAD");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial();
            }
        });
        // Returns true as soon as the show is queued; the actual outcome arrives later through
        // sendShowIADResult in the listener.
        return true;
    }

    private void setupRAD() {
        String rad = getNextRadId(true);
        if (rad == null) {
            Logger.e(TAG, "rad empty.....");
            return;
        }
        Logger.d(TAG, "setup rad: %s", getAdInfo(rad));
        radListener = new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // Availability changes are only logged; hasRAD asks the SDK directly each time.
                if (available) {
                    Logger.e(TAG, "rad loaded");
                } else {
                    Logger.d(TAG, "rad load fail");
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            // A reward reports success and a show failure reports failure. Close sends none.
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Logger.e(TAG, "rad played. %s", placement.getPlacementId());
                sendShowRADResult(true);
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Logger.e(TAG, "rad show fail:%s:%s",ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                sendShowRADResult(false);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                EventEmitter.radclick(plat);
            }
        };
        IronSource.setRewardedVideoListener(radListener);
        IronSource.init(context, appId, IronSource.AD_UNIT.REWARDED_VIDEO);

        loadRad(true);
    }

    private void loadRad(boolean isReset) {
        String rad = getNextRadId(isReset);
        if (rad == null) {
            Logger.e(TAG, "rad empty...........................");
            return;
        }
        Logger.d(TAG, "loadRad:%s", getAdInfo(rad));
        MainHandler.getInstance().post(()-> {
        });
    }

    @Override
    public boolean hasRAD() {
        // The answer comes only from SDK availability, as with hasIAD.
        boolean isAd = IronSource.isRewardedVideoAvailable();
        Logger.d(TAG, "hasRad:" + isAd);
        return isAd;
    }

    @Override
    public boolean showRAD() {
        Logger.e(TAG, "showRad");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo();
            }
        });
        // Returns true once queued; the listener later reports true on a reward and false on a
        // show failure.
        return true;
    }

    private void setupBad() {
        String bad = getNextBadId(true);
        if (bad == null) {
            Logger.e(TAG, "bad empty...........................");
            return;
        }
        Logger.d(TAG, "setup BAD: %s", getAdInfo(bad));

        IronSource.init(context, appId, IronSource.AD_UNIT.BANNER);
        // createBanner may return null, which is handled in the else branch below.
        adView = IronSource.createBanner(context, ISBannerSize.SMART);
        if(adView != null) {
            adView.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Logger.e(TAG,"bad loaded!");
                    // Hands the loaded banner view and plat to ADCenter.
                    ADCenter.onBannerLoaded(adView, null, plat);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.e(TAG,"bad load fail:%s %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                    // The retry reloads the same banner view after getReloadInterval rather than
                    // creating a new one.
                    MainHandler.getInstance().postDelayed(()-> IronSource.loadBanner(adView), getReloadInterval());
                }

                @Override
                public void onBannerAdClicked() {
                    EventEmitter.badclick(plat);
                }

                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }
            });
            IronSource.loadBanner(adView);
        } else {
            Logger.e(TAG,"banner view create fail");
        }
    }

    @Override
    public void onResume(Context activity) {
        // Passes the activity stored by setup to the SDK, not the argument.
        IronSource.onResume(context);
    }

    @Override
    public void onPause(Context activity) {
        // Like onResume, this uses the activity stored by setup.
        IronSource.onPause(context);
    }

    @Override
    public void onDestroy(Context activity) {

    }
}
