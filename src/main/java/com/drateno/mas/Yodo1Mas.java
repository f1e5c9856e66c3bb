package com.drateno.mas;

/**
 * The SDK's entry point; here only the ad types that adapters and reporting label their events with.
 */
public class Yodo1Mas {

    public enum AdType {
        Reward("reward"), Interstitial("interstitial"), Banner("banner"), Native("native");

        private final String name;

        AdType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The placement events name when the app gave none, e.g. "reward_default".
         */
        public String getDefaultPlacement() {
            return name + "_default";
        }
    }
}
