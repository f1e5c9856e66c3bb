/*
 * Gathers one ad's revenue fields into a map keyed by event property names; each setter overwrites
 * only its own key.
 */
package com.drateno.mas.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The revenue of one ad; {@link #getPropertiesMap()} holds the values set, as event properties.
 */
public class Yodo1MasAdValue {
    private final Map<String, Object> properties = new HashMap<>();

    public void setCurrency(String currency) {
        properties.put("currency", currency);
    }

    public void setRevenue(double revenue) {
        properties.put("revenue", revenue);
    }

    public void setRevenuePrecision(String revenuePrecision) {
        properties.put("revenuePrecision", revenuePrecision);
    }

    public void setNetworkName(String networkName) {
        properties.put("networkName", networkName);
    }

    /**
     * Returns the live map rather than a copy, so later setter calls show through it.
     */
    public Map<String, Object> getPropertiesMap() {
        return properties;
    }
}
