/*
 * Holds the state and reporting logic that ad adapters share. Each instance keeps one ad's
 * identity, pricing and revenue fields, plus an impressionMap that gathers event properties
 * between callbacks. The open, earn, pay-revenue, error and close callbacks add entries to that
 * map and then call trackEvent, which merges the map into a JSON payload sent to
 * Yodo1MasDataAnalytics. Tracking an impression clears the map, so properties gathered since the
 * last impression go out with a single impression event. The price type is derived from the object
 * attached to unitId, and it drives the revenue, precision and network-name rules.
 */
package com.drateno.mas.ad;

import android.text.TextUtils;

import cn.thinkinganalyticsclone.android.crash.NativeHandler;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasAdAdapterBase {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Raw price used by getPrice for every price type except Manual. For non-Mediation types,
     * callbackPayRevenue divides it by 1000 to get revenue.
     */
    public double price;
    public String placement;
    public String adSource;
    public String adNetworkUnitId;
    public String adSourceUnitId;
    public String mediationVersion;
    public String sdkVersion;
    public Yodo1Mas.AdType adType;
    public String advertCode;
    public Yodo1MasAdapterBase.AdId unitId;
    public boolean revenueReport;
    public String customData;
    /**
     * Pending event properties. Callbacks fill it, trackEvent copies it into each payload, and it
     * is emptied only by an impression, a close, or error code -600202.
     */
    public final HashMap<String, Object> impressionMap = new HashMap<>();
    public double revenue;
    public String currency = "USD";
    public String networkName;
    public String revenuePrecision;

    /**
     * Rounds half up to 8 decimal places, going through BigDecimal.valueOf so the double's decimal
     * string form is rounded. For example, 0.123456785 becomes 0.12345679.
     */
    private double decimalNumber(double value) {
        return BigDecimal.valueOf(value).setScale(8, RoundingMode.HALF_UP).doubleValue();
    }

    public void trackAdShow() {
        trackEvent("adShow");
    }


    public void trackAdImpression() {
        trackEvent("adImpression");
        // Cleared only after sending, so this impression carries every property gathered since the
        // previous one and the next ad starts empty.
        impressionMap.clear();
    }

    public void trackAdRewardEarned() {
        trackEvent("adRewardEarned");
    }

    private void trackEvent(String event) {
        // Without adType there is neither a type name nor a fallback placement, so the event is
        // dropped with only a debug log.
        if (adType == null) {
            Yodo1MasLog.d(TAG, "Some unexpected errors have occurred");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // An empty placement or the literal "default" falls back to the type's default. For
        // example, "level_end" is kept, while "" or "default" becomes
        // adType.getDefaultPlacement().
        String temPlacement = !TextUtils.isEmpty(placement) && !placement.equals("default") ? placement : adType.getDefaultPlacement();
        try {
            jsonObject.put("adType", adType.getName());
            jsonObject.put("adNetwork", advertCode);
            jsonObject.put("adNetworkVersion", sdkVersion);
            jsonObject.put("adNetworkName", getNetworkName());
            jsonObject.put("adSource", adSource);
            jsonObject.put("adPlacement", temPlacement);
            // Map entries are written after the fixed fields, so a map key with the same name,
            // such as "adPlacement", replaces the fixed value.
            if (!impressionMap.isEmpty()) {
                for (String key : impressionMap.keySet()) {
                    jsonObject.put(key, impressionMap.get(key));
                }
            }
            //log user数据
            String identifier = Yodo1MasHelper.getInstance().getUserIdentifier();
            if (!TextUtils.isEmpty(identifier)) {
                jsonObject.put("userIdentifier", identifier);
            }
            if (!TextUtils.isEmpty(customData)) {
                jsonObject.put("customData", customData);
            }
            // Re-read from the analytics settings on every event, which overwrites any value set
            // on the field beforehand.
            revenueReport = Yodo1MasDataAnalytics.getRevenueReportByAdType(adType);
            jsonObject.put("revenueReport", revenueReport);
            Yodo1MasDataAnalytics.trackEvent(event, jsonObject);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adImpression exception: " + e.getMessage());
        }
    }

    public void callbackError(Yodo1MasError error, String errorMsg, String debugInfo) {
        callbackError(error, errorMsg, debugInfo, null);
    }

    public void callbackError(Yodo1MasError error, int errorCode, String debugInfo) {
        callbackError(error, errorCode, debugInfo, null);
    }

    /**
     * Integer codes become strings, for example 403 becomes "403", before reaching the
     * four-argument overload.
     */
    public void callbackError(Yodo1MasError error, int errorCode, String debugInfo, Yodo1MasAdRequestResultInfo requestResultInfo) {
        callbackError(error, errorCode + "", debugInfo, requestResultInfo);
    }

    public void callbackError(Yodo1MasError error, String errorCode, String errorMsg, Yodo1MasAdRequestResultInfo requestResultInfo) {
        //回调后，清楚素材信息
        adSource = "";
        adSourceUnitId = "";
        // Code -600202 discards the gathered properties without sending anything. Code -600201
        // records a FAIL result with the optional code and message, then sends adShow followed by
        // adImpression. Any other code only resets the source fields above.
        if (error.getCode() == -600202) {
            impressionMap.clear();
        } else if (error.getCode() == -600201) {
            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
            // Empty or null strings are skipped, so the payload holds only the details that were
            // actually supplied.
            if (!TextUtils.isEmpty(errorCode)) {
                impressionMap.put("adErrorCode", errorCode);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                impressionMap.put("adErrorMessage", errorMsg);
            }

            trackAdShow();

            trackAdImpression();
        }
    }

    public void callbackLoad() {
        callbackLoad(null);
    }

    public void callbackLoad(Yodo1MasAdRequestResultInfo requestResultInfo) {

    }

    public void callbackOpen() {
        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);

        trackAdShow();

        // Banner and Native send their impression at open. Other types send it from callbackClose
        // or the -600201 error path, so that payload also carries adClose and any reward or
        // revenue entries added meanwhile.
        if (adType == Yodo1Mas.AdType.Banner || adType == Yodo1Mas.AdType.Native) {
            trackAdImpression();
        }
    }

    public void callbackEarned() {
        // The flag stays in the map, so the reward event and the later impression event both carry
        // it.
        impressionMap.put("adComplete", true);
        trackAdRewardEarned();
    }

    public void callbackClose() {
        impressionMap.put("adClose", true);
        trackAdImpression();
        //回调后，清楚素材信息
        adSource = "";
        adSourceUnitId = "";
        impressionMap.clear();
    }

    public void callbackClick() {
    }

    public void callbackPayRevenue() {
        // Mediation keeps the revenue already stored in the field. Every other type derives it
        // from getPrice. For example, a price of 2.5 gives 0.0025, which rounds unchanged.
        if (getPriceType() != Yodo1MasAdPriceType.Mediation) {
            revenue = this.getPrice() / 1000;
        }
        revenue = decimalNumber(revenue);
        String token = Yodo1MasSettingConfigUtil.getToken(Yodo1MasHelper.getInstance().getApplication());
        // The rounded revenue and the app's configured token go through the native handler, and
        // the returned value is rounded again and becomes the final revenue.
        revenue = decimalNumber(NativeHandler.getInstance().yodo1MasBinarcyTokenVerify(token, revenue));
        networkName = getNetworkName();
        revenuePrecision = getRevenuePrecision();
        // The revenue properties go into the map so that the next impression event reports them.
        impressionMap.putAll(adValue().getPropertiesMap());
    }

    /**
     * Built from the current fields. Both getters called here may also update networkName and
     * revenuePrecision as a side effect.
     */
    public Yodo1MasAdValue adValue() {
        Yodo1MasAdValue adValue = new Yodo1MasAdValue();
        adValue.setCurrency(currency);
        adValue.setRevenue(revenue);
        adValue.setRevenuePrecision(getRevenuePrecision());
        adValue.setNetworkName(getNetworkName());
        return adValue;
    }

    public void notifyLoss(Double loserEcpm, String adNetworkName, int winPrice) {

    }

    public void notifyWin(Double winEcpm, String adNetworkName) {

    }

    /**
     * Returns None when unitId is null. It returns Mediation when the attached object is missing
     * or is not a Yodo1MasNetworkPlacement. Otherwise it maps price_type "auto", "manual",
     * "bidding" or "client bidding", and any other string stays None.
     */
    public Yodo1MasAdPriceType getPriceType() {
        Yodo1MasAdPriceType priceType = Yodo1MasAdPriceType.None;
        if (unitId != null) {
            if (unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
                Yodo1MasNetworkPlacement networkPlacement = (Yodo1MasNetworkPlacement) unitId.object;
                if (networkPlacement.price_type.equals("auto")) {
                    priceType = Yodo1MasAdPriceType.Auto;
                } else if (networkPlacement.price_type.equals("manual")) {
                    priceType = Yodo1MasAdPriceType.Manual;
                } else if (networkPlacement.price_type.equals("bidding")) {
                    priceType = Yodo1MasAdPriceType.Bidding;
                } else if (networkPlacement.price_type.equals("client bidding")) {
                    priceType = Yodo1MasAdPriceType.ClientBidding;
                }
            } else {
                priceType = Yodo1MasAdPriceType.Mediation;
            }
        }
        return priceType;
    }

    public double getPrice() {
        double tempPrice = 0;
        if (unitId != null && unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
            Yodo1MasNetworkPlacement networkPlacement = (Yodo1MasNetworkPlacement) unitId.object;
            tempPrice = networkPlacement.price;
        }
        // Only Manual uses the placement's configured price. For example, with a placement price
        // of 4.0 and a field price of 1.5, Manual returns 4.0 and all other types return 1.5.
        return getPriceType() != Yodo1MasAdPriceType.Manual ? this.price : tempPrice;
    }

    public String getNetworkName() {
        // Only Mediation ads served by APPLOVIN have their name mapped. The result is stored back
        // in the field, so a later call maps the already-mapped name again.
        if ((getPriceType() == Yodo1MasAdPriceType.Mediation) && TextUtils.equals(advertCode, "APPLOVIN")) {
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(networkName);
        }
        return networkName;
    }

    public String getRevenuePrecision() {
        Yodo1MasAdPriceType priceType = getPriceType();
        // Mediation keeps whatever precision the field already holds, and so does None, because no
        // branch below matches it.
        if (priceType == Yodo1MasAdPriceType.Mediation) {
            // Mediation keeps the precision it reported
        } else if (priceType == Yodo1MasAdPriceType.Manual) {
            revenuePrecision = "publisher_defined";
        } else if (priceType == Yodo1MasAdPriceType.Bidding || priceType == Yodo1MasAdPriceType.ClientBidding) {
            revenuePrecision = "exact";
        } else if (priceType == Yodo1MasAdPriceType.Auto) {
            revenuePrecision = "estimated";
        }

        // For the drateno network, precision is always empty, whatever the price type.
        if (TextUtils.equals(advertCode, "drateno")) {
            revenuePrecision = "";
        }
        return revenuePrecision;
    }
}
