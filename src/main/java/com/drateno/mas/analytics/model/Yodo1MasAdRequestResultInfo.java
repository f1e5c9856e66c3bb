package com.drateno.mas.analytics.model;

/**
 * Details of one ad request's result, handed along with load and error callbacks.
 */
public class Yodo1MasAdRequestResultInfo {
}
