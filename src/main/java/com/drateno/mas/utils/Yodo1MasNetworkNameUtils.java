package com.drateno.mas.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the network identifiers that AppLovin MAX reports into plain network names.
 */
public class Yodo1MasNetworkNameUtils {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("ADMOB_NETWORK", "AdMob");
        NAMES.put("APPLOVIN_NETWORK", "AppLovin");
        NAMES.put("FACEBOOK_NETWORK", "Facebook");
        NAMES.put("UNITY_NETWORK", "Unity Ads");
        NAMES.put("VUNGLE_NETWORK", "Vungle");
        NAMES.put("IRONSOURCE_NETWORK", "IronSource");
        NAMES.put("MINTEGRAL_BIDDING", "Mintegral");
    }

    /**
     * Any other name, null included, comes back unchanged.
     */
    public static String getNetworkName(String networkName) {
        String name = NAMES.get(networkName);
        return name != null ? name : networkName;
    }
}
