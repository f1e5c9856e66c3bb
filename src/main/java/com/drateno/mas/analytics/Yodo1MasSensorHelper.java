package com.drateno.mas.analytics;

/**
 * The adapters' older name of the analytics helper.
 */
public class Yodo1MasSensorHelper extends Yodo1MasDataAnalytics {
}
