/*
 * Checks, through events captured from the log, how Yodo1MasAdAdapterBase reports one ad: the
 * properties every event carries, which callbacks send adShow, adImpression and adRewardEarned,
 * what a failure sends, and how price type, price, revenue precision and network name follow from
 * the unit id's placement and the advert code. Each test starts from a fresh reward ad with advert
 * code "drateno" and source "house".
 */
package com.drateno.mas.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateno.mas.TrackedEvents;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasAdAdapterBaseTest {
    private Application application;
    private Yodo1MasAdAdapterBase ad;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        Yodo1MasHelper.getInstance().setApplication(application);
        // The helper is a shared singleton, so the user identifier is reset for each test.
        Yodo1MasHelper.getInstance().setUserIdentifier(null);
        ad = new Yodo1MasAdAdapterBase();
        ad.adType = Yodo1Mas.AdType.Reward;
        ad.advertCode = "drateno";
        ad.sdkVersion = "1.0.0";
        // A non-empty source lets tests see it emptied after a close or a failed show.
        ad.adSource = "house";
    }

    /**
     * Wraps a network placement with the given price type and price in an ad id.
     */
    private static Yodo1MasAdapterBase.AdId placement(String priceType, double price) {
        Yodo1MasNetworkPlacement placement = new Yodo1MasNetworkPlacement();
        placement.price_type = priceType;
        placement.price = price;
        return new Yodo1MasAdapterBase.AdId("unit", placement);
    }

    @Test
    public void adEventCarriesTheAdAndTheAppsSettings() throws Exception {
        // Only reward's revenue report setting is on, so the interstitial event later expects
        // false.
        Yodo1MasSettingConfigUtil.getSettings(application).edit().putBoolean("revenue_report_reward", true).apply();
        Yodo1MasHelper.getInstance().setUserIdentifier("user-7");
        ad.customData = "level=3";
        ad.placement = "default";

        ad.trackAdShow();

        JSONObject event = TrackedEvents.last("adShow");
        assertEquals("reward", event.getString("adType"));
        assertEquals("drateno", event.getString("adNetwork"));
        assertEquals("1.0.0", event.getString("adNetworkVersion"));
        assertEquals("house", event.getString("adSource"));
        // The placement "default" is expected to become the type's default name; any other name,
        // as "shop" below, passes unchanged.
        assertEquals("reward_default", event.getString("adPlacement"));
        assertEquals("user-7", event.getString("userIdentifier"));
        assertEquals("level=3", event.getString("customData"));
        assertTrue(event.getBoolean("revenueReport"));

        ad.placement = "shop";
        ad.adType = Yodo1Mas.AdType.Interstitial;
        ad.trackAdShow();
        assertEquals("shop", TrackedEvents.last("adShow").getString("adPlacement"));
        assertFalse(TrackedEvents.last("adShow").getBoolean("revenueReport"));
    }

    @Test
    public void withoutAnAdTypeNothingIsSent() {
        // With no ad type, open and close are expected to send neither adShow nor adImpression.
        ad.adType = null;
        ad.callbackOpen();
        ad.callbackClose();
        assertTrue(TrackedEvents.named("adShow").isEmpty());
        assertTrue(TrackedEvents.named("adImpression").isEmpty());
    }

    @Test
    public void openEarnAndCloseReportOneImpression() throws Exception {
        ad.callbackOpen();
        assertEquals("success", TrackedEvents.last("adShow").getString("adResult"));
        // For a reward ad, open sends adShow only; the impression waits for close.
        assertTrue(TrackedEvents.named("adImpression").isEmpty());

        ad.callbackEarned();
        assertTrue(TrackedEvents.last("adRewardEarned").getBoolean("adComplete"));

        ad.callbackClose();
        JSONObject impression = TrackedEvents.last("adImpression");
        assertEquals("success", impression.getString("adResult"));
        assertTrue(impression.getBoolean("adClose"));
        // Close is expected to empty adSource.
        assertEquals("", ad.adSource);

        ad.trackAdImpression();
        // An impression sent directly afterwards lacks adClose, so close's pending properties were
        // not kept.
        assertFalse(TrackedEvents.last("adImpression").has("adClose"));
    }

    @Test
    public void bannerAndNativeSendTheirImpressionAtOpen() throws Exception {
        // For banner and native, open alone is expected to send a successful impression.
        for (Yodo1Mas.AdType type : new Yodo1Mas.AdType[]{Yodo1Mas.AdType.Banner, Yodo1Mas.AdType.Native}) {
            ad.adType = type;
            ad.callbackOpen();
            JSONObject impression = TrackedEvents.last("adImpression");
            assertEquals(type.getName(), impression.getString("adType"));
            assertEquals("success", impression.getString("adResult"));
        }
    }

    @Test
    public void failedShowIsReportedButFailedLoadOnlyDropsPendingProperties() throws Exception {
        // -600201, a failed show, is expected to send a failed adShow with its code and message,
        // plus a failed impression.
        ad.callbackError(new Yodo1MasError(-600201, "not loaded"), -600201, "not loaded");
        JSONObject show = TrackedEvents.last("adShow");
        assertEquals("fail", show.getString("adResult"));
        assertEquals("-600201", show.getString("adErrorCode"));
        assertEquals("not loaded", show.getString("adErrorMessage"));
        assertEquals("fail", TrackedEvents.last("adImpression").getString("adResult"));
        assertEquals("", ad.adSource);

        ad.callbackOpen();
        // -600202, a failed load, after open sends no impression and drops what open left pending,
        // so the next impression has no adResult.
        ad.callbackError(new Yodo1MasError(-600202, "load failed"), -600202, "load failed");
        assertEquals(1, TrackedEvents.named("adImpression").size());
        ad.trackAdImpression();
        assertFalse(TrackedEvents.last("adImpression").has("adResult"));
    }

    @Test
    public void revenueGoesThroughTheTokenCheckIntoTheNextImpression() throws Exception {
        // A token is stored and the placement is manual at 2.5, yet the impression expected at
        // close carries revenue 0.0, currency USD and an empty precision, and ad.revenue stays 0.
        Yodo1MasSettingConfigUtil.getSettings(application).edit().putString("token", "any-token").apply();
        ad.unitId = placement("manual", 2.5);

        ad.callbackPayRevenue();
        ad.callbackClose();

        JSONObject impression = TrackedEvents.last("adImpression");
        assertEquals(0.0, impression.getDouble("revenue"), 0);
        assertEquals("USD", impression.getString("currency"));
        assertEquals("", impression.getString("revenuePrecision"));
        assertEquals(0.0, ad.revenue, 0);
    }

    @Test
    public void priceTypeAndPriceFollowThePlacement() {
        // Without a unit id the price type is None; a unit whose object is not a placement counts
        // as Mediation.
        assertEquals(Yodo1MasAdPriceType.None, ad.getPriceType());
        ad.unitId = new Yodo1MasAdapterBase.AdId("unit", "mediated");
        assertEquals(Yodo1MasAdPriceType.Mediation, ad.getPriceType());
        // An unknown string such as "fixed" is expected to map to None.
        String[] priceTypes = {"auto", "manual", "bidding", "client bidding", "fixed"};
        Yodo1MasAdPriceType[] expected = {Yodo1MasAdPriceType.Auto, Yodo1MasAdPriceType.Manual,
                Yodo1MasAdPriceType.Bidding, Yodo1MasAdPriceType.ClientBidding, Yodo1MasAdPriceType.None};
        for (int i = 0; i < priceTypes.length; i++) {
            ad.unitId = placement(priceTypes[i], 0);
            assertEquals(priceTypes[i], expected[i], ad.getPriceType());
        }

        // Only a manual placement supplies its own price; for the others the ad's price field,
        // 1.25, is expected.
        ad.price = 1.25;
        ad.unitId = placement("manual", 3.5);
        assertEquals(3.5, ad.getPrice(), 0);
        ad.unitId = placement("bidding", 3.5);
        assertEquals(1.25, ad.getPrice(), 0);
    }

    @Test
    public void revenuePrecisionByPriceTypeAndAlwaysEmptyForDrateno() {
        ad.advertCode = "OTHER";
        String[][] cases = {{"auto", "estimated"}, {"manual", "publisher_defined"}, {"bidding", "exact"}, {"client bidding", "exact"}};
        for (String[] c : cases) {
            ad.unitId = placement(c[0], 0);
            assertEquals(c[0], c[1], ad.getRevenuePrecision());
        }
        // With a null object the precision falls back to the revenuePrecision field.
        ad.unitId = new Yodo1MasAdapterBase.AdId("unit", null);
        ad.revenuePrecision = "reported";
        assertEquals("reported", ad.getRevenuePrecision());

        ad.advertCode = "drateno";
        ad.unitId = placement("bidding", 0);
        // With advert code "drateno" the precision is expected to be empty whatever the price
        // type.
        assertEquals("", ad.getRevenuePrecision());
    }

    @Test
    public void onlyAppLovinMediationNamesAreMapped() {
        ad.networkName = "ADMOB_NETWORK";
        ad.advertCode = "APPLOVIN";
        // Without a unit id the raw identifier is expected back.
        assertEquals("ADMOB_NETWORK", ad.getNetworkName());

        ad.unitId = new Yodo1MasAdapterBase.AdId("unit", null);
        // With a unit id the identifier maps to a plain name, the same on a repeated call; unknown
        // names pass through.
        assertEquals("AdMob", ad.getNetworkName());
        assertEquals("AdMob", ad.getNetworkName());
        ad.networkName = "SomeNetwork";
        assertEquals("SomeNetwork", ad.getNetworkName());

        ad.advertCode = "drateno";
        ad.networkName = "ADMOB_NETWORK";
        // Under another advert code the raw identifier is kept.
        assertEquals("ADMOB_NETWORK", ad.getNetworkName());
    }
}
