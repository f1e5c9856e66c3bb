/*
 * The kinds of pricing an ad unit can have, None included.
 */
package com.drateno.mas.ad;

public enum Yodo1MasAdPriceType {
    None, Mediation, Auto, Manual, Bidding, ClientBidding
}
