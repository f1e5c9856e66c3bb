package com.drateno.mas.helper.model;

/**
 * A network placement from the mediation config.
 */
public class Yodo1MasNetworkPlacement {
    /**
     * "auto", "manual", "bidding" or "client bidding".
     */
    public String price_type;
    /**
     * The configured price, used with "manual".
     */
    public double price;
}
