/*
 * Holds the state that network adapters share: the current activity, the mediation config, and
 * each ad type's app callback and reporting object. Every event goes through callback(...), which
 * first updates that type's lazily made reporting object and then forwards to the callback
 * registered by isCanShow, so the app hears a show's events only after it passes isCanShow.
 * Interstitial and banner ids rotate: next... advances an index, and get... picks the id at that
 * index modulo the list size. Delayed reloads post to the main thread and go through the
 * no-argument loads, which need a remembered activity.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every network adapter: keeps the activity and the mediation config, hands each ad event
 * to the app's callback and to that ad type's reporting, and rotates through the configured ids.
 */
public abstract class Yodo1MasAdapterBase {
    /**
     * How long a failed load waits before it is tried again.
     */
    public static final long RELOAD_DELAY_MILLIS = 5000;

    /**
     * Uses the concrete subclass's simple name, so log lines and error messages name the actual
     * adapter.
     */
    public final String TAG = getClass().getSimpleName();

    public enum AdvertState {
        NONE, LOADED
    }

    /**
     * One ad unit id; object is what the mediation config holds for it, such as a network
     * placement.
     */
    public static class AdId {
        public final String adId;
        public final Object object;

        public AdId(String adId, Object object) {
            this.adId = adId;
            this.object = object;
        }
    }

    /**
     * What the mediation config gives this network.
     */
    public static class Config {
        public final List<AdId> interstitialAdIds = new ArrayList<>();
        public final List<AdId> bannerAdIds = new ArrayList<>();
    }

    public interface InitCallback {
        void onAdapterInitSuccessful(String advertCode);
    }

    /**
     * What the app hands to each show. Codes: 1001 shown, 1002 closed, 1003 loaded, 2001 reward
     * earned.
     */
    public interface AdvertCallback {
        void onAdvertEvent(int code, Yodo1Mas.AdType type, String message);

        void onAdvertError(Yodo1MasError error, Yodo1Mas.AdType type);
    }

    protected boolean init;
    public AdvertState bannerState = AdvertState.NONE;
    protected Activity activity;
    protected Config config;
    /**
     * Rotation counters, taken modulo the list size when an id is picked, so they may grow past
     * it.
     */
    private int interstitialIndex;
    private int bannerIndex;
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread whatever thread schedules
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One slot per ad type; isCanShow replaces the previous callback for that type.
     */
    private final Map<Yodo1Mas.AdType, AdvertCallback> advertCallbacks = new EnumMap<>(Yodo1Mas.AdType.class);
    private final Map<Yodo1Mas.AdType, Yodo1MasAdAdapterBase> adReports = new EnumMap<>(Yodo1Mas.AdType.class);

    public void initSDK(Activity activity, Config config, InitCallback initCallback) {
        this.activity = activity;
        this.config = config;
        Yodo1MasHelper.getInstance().setApplication(activity.getApplication());
    }

    public boolean isInitSDK() {
        return init;
    }

    public abstract String getAdvertCode();

    public abstract String getSDKVersion();

    public abstract String getMediationVersion();

    /**
     * Does nothing until an activity is known, or after onActivityDestroy has cleared it.
     */
    public void loadRewardAdvert() {
        if (activity != null) {
            loadRewardAdvert(activity);
        }
    }

    /**
     * Base versions only record the activity; with the Loaded checks returning false here,
     * isCanShow refuses every type until a subclass overrides them.
     */
    public void loadRewardAdvert(Activity activity) {
        this.activity = activity;
    }

    public boolean isRewardAdvertLoaded() {
        return false;
    }

    public void showRewardAdvert(Activity activity, JSONObject where, AdvertCallback callback) {
        this.activity = activity;
    }

    public void dismissRewardAdvert() {
    }

    public void loadInterstitialAdvert() {
        if (activity != null) {
            loadInterstitialAdvert(activity);
        }
    }

    public void loadInterstitialAdvert(Activity activity) {
        this.activity = activity;
    }

    public boolean isInterstitialAdvertLoaded() {
        return false;
    }

    public void showInterstitialAdvert(Activity activity, JSONObject where, AdvertCallback callback) {
        this.activity = activity;
    }

    public void dismissInterstitialAdvert() {
    }

    public void loadBannerAdvert() {
        if (activity != null) {
            loadBannerAdvert(activity);
        }
    }

    public void loadBannerAdvert(Activity activity) {
        this.activity = activity;
    }

    public boolean isBannerAdvertLoaded() {
        return false;
    }

    public void showBannerAdvert(Activity activity, JSONObject where, AdvertCallback callback) {
        this.activity = activity;
    }

    public void dismissBannerAdvert(boolean destroy) {
    }

    /**
     * Cleared only for the remembered activity, so destroying an older one keeps a newer activity
     * in place.
     */
    public void onActivityDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * The current interstitial id, or null when the config has none.
     */
    public AdId getInterstitialAdId() {
        // Reads the config on each call, so a replaced config takes effect at once with the same
        // index.
        return currentAdId(config == null ? null : config.interstitialAdIds, interstitialIndex);
    }

    public AdId getBannerAdId() {
        return currentAdId(config == null ? null : config.bannerAdIds, bannerIndex);
    }

    /**
     * Example: three ids and index 4 give the id at position 1; an empty or absent list gives
     * null.
     */
    private static AdId currentAdId(List<AdId> adIds, int index) {
        return adIds == null || adIds.isEmpty() ? null : adIds.get(index % adIds.size());
    }

    public void nextInterstitial() {
        interstitialIndex++;
    }

    public void nextBanner() {
        bannerIndex++;
    }

    /**
     * Runs after 5000 ms through the no-argument load, so it is skipped if the activity was
     * cleared meanwhile.
     */
    public void loadInterstitialAdvertDelayed() {
        mainHandler.postDelayed(this::loadInterstitialAdvert, RELOAD_DELAY_MILLIS);
    }

    public void loadBannerAdvertDelayed() {
        mainHandler.postDelayed(this::loadBannerAdvert, RELOAD_DELAY_MILLIS);
    }

    /**
     * Makes callback the type's AdvertCallback; an ad that is not loaded is refused with -600201.
     */
    public boolean isCanShow(Yodo1Mas.AdType type, AdvertCallback callback) {
        // Registered before the check, so the not-loaded error below reaches this same callback.
        advertCallbacks.put(type, callback);
        boolean loaded;
        switch (type) {
            case Reward:
                loaded = isRewardAdvertLoaded();
                break;
            case Interstitial:
                loaded = isInterstitialAdvertLoaded();
                break;
            case Banner:
                loaded = isBannerAdvertLoaded();
                break;
            // Native, and any other type, counts as not loaded, so it always gets -600201.
            default:
                loaded = false;
        }
        if (!loaded) {
            // Sent through callback(...), so the refused show goes to reporting as well as to the
            // app.
            callback(new Yodo1MasError(-600201, TAG + ":{method: isCanShow, " + type.getName() + ": not loaded}"), type);
        }
        return loaded;
    }

    public void callback(int code, Yodo1Mas.AdType type, String message) {
        Yodo1MasAdAdapterBase adReport = getAdReport(type);
        // Codes map to reporting: 1001 open, 1002 close, 1003 load, 2001 reward earned; any other
        // code only reaches the app callback.
        if (code == 1001) {
            adReport.callbackOpen();
        } else if (code == 1002 && type != Yodo1Mas.AdType.Banner) {
            // Banners have no close callback: their impression was sent at open.
            adReport.callbackClose();
        } else if (code == 1003) {
            adReport.callbackLoad();
        } else if (code == 2001) {
            adReport.callbackEarned();
        }
        // Reporting runs first; a type never passed through isCanShow has no callback and gets
        // reporting only.
        AdvertCallback advertCallback = advertCallbacks.get(type);
        if (advertCallback != null) {
            advertCallback.onAdvertEvent(code, type, message);
        }
    }

    public void callback(Yodo1MasError error, Yodo1Mas.AdType type) {
        // The error goes along with the code and message taken out of it.
        getAdReport(type).callbackError(error, error.getCode(), error.getMessage());
        AdvertCallback advertCallback = advertCallbacks.get(type);
        if (advertCallback != null) {
            advertCallback.onAdvertError(error, type);
        }
    }

    /**
     * The reporting of one ad type, made on first use.
     */
    private Yodo1MasAdAdapterBase getAdReport(Yodo1Mas.AdType type) {
        // The advert code and versions are read once, at the type's first use, and kept
        // afterwards.
        Yodo1MasAdAdapterBase adReport = adReports.get(type);
        if (adReport == null) {
            adReport = new Yodo1MasAdAdapterBase();
            adReport.adType = type;
            adReport.advertCode = getAdvertCode();
            adReport.sdkVersion = getSDKVersion();
            adReport.mediationVersion = getMediationVersion();
            adReports.put(type, adReport);
        }
        return adReport;
    }

    /**
     * Builds the adRequest event from the type name, advert code and result; a JSONException is
     * logged, not thrown.
     */
    public void trackAdRequest(Yodo1Mas.AdType type, Yodo1MasDataAnalytics.AdResult result) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("adType", type.getName());
            properties.put("adNetwork", getAdvertCode());
            properties.put("adResult", result.name);
            Yodo1MasDataAnalytics.trackEvent("adRequest", properties);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adRequest exception: " + e.getMessage());
        }
    }
}
