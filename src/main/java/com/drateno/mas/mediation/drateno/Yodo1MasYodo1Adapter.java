/*
 * Connects three ad formats to the mediation base class and turns each network event into
 * base-class tracking and callback calls. Rewarded video goes through the static Yodo1VideoAds API
 * with one shared listener. Interstitials go through a Yodo1InterAdView that is rebuilt on every
 * load. Banners use a single reused ImageView whose bitmap is fetched by a queued request handled
 * by BannerLoadListener. initSDK starts all three loads, closing a reward or interstitial starts
 * its next load, and failed interstitial and banner loads schedule a delayed retry.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1InterAdView;
import com.drateno.mas.mediation.drateno.kit.Yodo1VideoAds;
import com.drateno.mas.mediation.drateno.kit.Yodo1VideoCallback;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;

import org.json.JSONObject;

/**
 * Adapter for the "drateno" network. It reports load, show, close and reward events through the
 * base-class callback and tracking helpers.
 */
public class Yodo1MasYodo1Adapter extends Yodo1MasAdapterBase {
    /**
     * Page opened by goYodo1Web when the banner image is tapped.
     */
    public static final String Drateno_WEB_URL = "https://publisher.example/";

    @Override
    public void initSDK(Activity activity, Config config, InitCallback initCallback) {
        super.initSDK(activity, config, initCallback);

        // The flag is set before the three loads, and each load returns early while isInitSDK() is
        // false; a repeated initSDK call skips the loads but still reports success below.
        if (!isInitSDK()) {
            init = true;
            loadRewardAdvert();
            loadInterstitialAdvert();
            loadBannerAdvert();
        }
        // Success is reported with the code from getAdvertCode() whether or not this call did the
        // loading.
        if (initCallback != null) {
            initCallback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    @Override
    public String getAdvertCode() {
        return "drateno";
    }

    @Override
    public String getSDKVersion() {
        return "1.0.0";
    }

    @Override
    public String getMediationVersion() {
        return "4.3.0";
    }

    /*******************************************************************************************
     *******************************************************************************************
     ************************************   reward video *************************************
     *******************************************************************************************
     *******************************************************************************************/

    private final Yodo1VideoCallback rewardListener = new Yodo1VideoCallback() {
        public void onVideoLoaded() {
            Log.d(TAG, "method: onVideoLoaded, reward: ");
            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        // A failed reward load is tracked and reported but not retried here; the next attempt
        // comes only from a later loadRewardAdvert call.
        public void onVideoLoadFailed() {
            Log.d(TAG, "method: onVideoLoadFailed, reward: ");
            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{method: onVideoLoadFailed, reward: }");
            callback(error, Yodo1Mas.AdType.Reward);
        }

        // Closing reports the close and at once requests the next reward video, so a new one loads
        // between shows.
        public void onVideoClosed() {
            Log.d(TAG, "method: onVideoClosed, reward: ");
            callback(1002, Yodo1Mas.AdType.Reward, TAG + ":{method: onVideoClosed, reward: }");
            loadRewardAdvert();
        }

        public void onVideoReward() {
            Log.d(TAG, "method: onVideoReward, reward: ");
            callback(2001, Yodo1Mas.AdType.Reward, TAG + ":{method: onVideoReward, reward: }");
        }

        public void onVideoShow() {
            Log.d(TAG, "method: onVideoShow, reward: ");
            callback(1001, Yodo1Mas.AdType.Reward, TAG + ":{method: onVideoShow, reward: }");
        }

        // Show failures and clicks are only logged; no callback reaches the caller for either.
        public void onVideoShowFailed( int error) {
            Log.d(TAG, "method: onVideoShowFailed, reward: ");
        }

        public void onVideoClicked() {
            Log.d(TAG, "method: onVideoClicked, reward: ");
        }

    };

    @Override
    public boolean isRewardAdvertLoaded() {
        // The base result is ignored; readiness comes from Yodo1VideoAds.isReady() alone.
        super.isRewardAdvertLoaded();
        return Yodo1VideoAds.isReady();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        super.loadRewardAdvert(activity);

        if (!isInitSDK()) {
            return;
        }

        // The shared listener is registered before the load starts so the load result reaches it.
        Yodo1VideoAds.setYodo1VideoCallback(rewardListener);
        Yodo1VideoAds.loadYodo1Video(activity);
        Log.d(TAG, "method: loadRewardAdvert, loading reward ad...");
    }

    @Override
    public void showRewardAdvert(Activity activity, final JSONObject where, final AdvertCallback callback) {
        super.showRewardAdvert(activity, where, callback);
        // When isCanShow returns false, nothing is shown.
        if (!isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            return;
        }

        Log.d(TAG, "method: showRewardAdvert, show reward ad...");
        // Show, reward and close are reported later through rewardListener, not here.
        Yodo1VideoAds.showVideoAds(activity);
    }

    @Override
    public void dismissRewardAdvert() {
        super.dismissRewardAdvert();

    }

    /*******************************************************************************************
     *******************************************************************************************
     ********************************* interstitial advert *************************************
     *******************************************************************************************
     *******************************************************************************************/
    private Yodo1InterAdView interstitialAd;
    /**
     * Set to LOADED by the load-success event, and back to NONE on load failure or right after a
     * show.
     */
    private AdvertState interstitialState = AdvertState.NONE;

    private final Yodo1InterAdView.OnYodo1AdsCallBack interstitialListener = new Yodo1InterAdView.OnYodo1AdsCallBack() {
        @Override
        public void setOnAdClickListener() {
            Log.d(TAG, "method: onAdClick, interstitial: ");
        }

        @Override
        public void setOnAdCloseListener() {
            Log.d(TAG, "method: onAdClose, interstitial: ");
            // Closing reports the close and starts the next load, which replaces interstitialAd
            // with a new view.
            callback(1002, Yodo1Mas.AdType.Interstitial, TAG + ":{method: onAdClose, interstitial: }");
            loadInterstitialAdvert();
        }

        @Override
        public void setOnAdShowSuccessListener() {
            Log.d(TAG, "method: onAdShowSuccess, interstitial: ");
            callback(1001, Yodo1Mas.AdType.Interstitial, TAG + ":{method: onAdShowSuccess, interstitial: }");
        }

        @Override
        public void setOnAdLoadSuccessListener() {
            Log.d(TAG, "method: onAdLoadSuccess, interstitial: ");
            // Marks the current interstitialAd as ready for isInterstitialAdvertLoaded.
            interstitialState = AdvertState.LOADED;
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void setOnAdLoadFailedListener() {
            Log.d(TAG, "method: onAdLoadFailed, interstitial: ");
            interstitialState = AdvertState.NONE;
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{method: onAdLoadFailed, interstitial: }");
            callback(error, Yodo1Mas.AdType.Interstitial);
            // After the failure is tracked and reported, nextInterstitial() runs and then a
            // delayed reload is scheduled rather than an immediate one.
            nextInterstitial();
            loadInterstitialAdvertDelayed();
        }
    };

    @Override
    public boolean isInterstitialAdvertLoaded() {
        super.isInterstitialAdvertLoaded();
        // Both checks matter: the view is null before the first load and after
        // dismissInterstitialAdvert, and a new view stays unready until its load-success event.
        return interstitialAd != null && interstitialState == AdvertState.LOADED;
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        AdId adId = getInterstitialAdId();
        // Without an interstitial ad id nothing is built, and any previous interstitialAd is kept.
        if (!isInitSDK() || adId == null) {
            return;
        }

        // Each load builds a new view for the current ad id with the shared listener, replacing
        // the previous reference without removing that view.
        interstitialAd = new Yodo1InterAdView(adId.adId, interstitialListener);
        Log.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
    }

    @Override
    public void showInterstitialAdvert(Activity activity, final JSONObject where, final AdvertCallback callback) {
        super.showInterstitialAdvert(activity, where, callback);
        if (!isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            return;
        }
        Log.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
        interstitialAd.showYodo1Ads(activity);
        // The state drops to NONE right after showing so the same ad is not reported as loaded
        // again; the close event later starts a fresh load.
        interstitialState = AdvertState.NONE;
    }

    @Override
    public void dismissInterstitialAdvert() {
        super.dismissInterstitialAdvert();
        if (interstitialAd != null) {
            interstitialAd.removeYodo1Ads();
        }
        // Cleared even if it was already null, so isInterstitialAdvertLoaded reports false until
        // the next load.
        interstitialAd = null;
    }
    /*******************************************************************************************
     *******************************************************************************************
     *********************************** banner advert *****************************************
     *******************************************************************************************
     *******************************************************************************************/

    private ImageView bannerAd;

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // bannerState is held by the base class and set by BannerLoadListener.
        return bannerAd != null && bannerState == AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(Activity activity) {
        super.loadBannerAdvert(activity);
        if (!isInitSDK()) {
            return;
        }

        // The image view and its click listener are created once and reused across loads; only
        // dismissBannerAdvert(true) drops the view.
        if (bannerAd == null) {
            bannerAd = new ImageView(activity);
            bannerAd.setOnClickListener(new BannerClickListener(this, activity));
        }
        loadBannerAds(bannerAd);
    }

    /**
     * Fetches the banner as a bitmap, passing the banner ad id itself to Request.forBitmap as the
     * request target, and queues it with what = 0, which BannerLoadListener ignores; the listener
     * fills the given view.
     */
    public void loadBannerAds(ImageView bannerAd) {
        AdId adId = getBannerAdId();
        // Without a banner ad id no request is made, and bannerState is left unchanged.
        if (adId == null) {
            return;
        }
        RequestQueue.add(0, Request.forBitmap(adId.adId), new BannerLoadListener(this, bannerAd));
        Log.d(TAG, "method: loadBannerAds, loading banner ad...");
    }

    @Override
    public void showBannerAdvert(Activity activity, final JSONObject where, final AdvertCallback callback) {
        super.showBannerAdvert(activity, where, callback);
        if (!isCanShow(Yodo1Mas.AdType.Banner, callback)) {
            return;
        }
        Log.d(TAG, "method: showBannerAdvert, show banner ad...");
        // The show is reported right here after placing the view, because no listener reports a
        // banner show.
        Yodo1MasBanner.showBanner(activity, bannerAd, where);
        callback(1001, Yodo1Mas.AdType.Banner, TAG + ":{method: show, banner: }");

    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        // With no banner view, nothing is removed and no dismiss callback is sent.
        if (bannerAd != null) {
            Yodo1MasBanner.removeBanner(bannerAd);
            // On destroy the view is dropped and the state reset, so a later
            // loadBannerAdvert(activity) builds a fresh ImageView; without destroy the same view
            // keeps its bitmap and LOADED state for the next show.
            if (destroy) {
                bannerAd = null;
                bannerState = AdvertState.NONE;
                loadBannerAdvert();
            }
            Log.d(TAG, "method: dismiss, banner");
            callback(1002, Yodo1Mas.AdType.Banner, TAG + ":{method: dismiss, banner}");
        }

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);

    }

    /**
     * Opens the fixed page with an ACTION_VIEW intent started from the given activity;
     * BannerClickListener calls it on banner taps.
     */
    public static void goYodo1Web(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Drateno_WEB_URL));
        activity.startActivity(intent);
    }
}
