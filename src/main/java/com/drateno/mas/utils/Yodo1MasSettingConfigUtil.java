package com.drateno.mas.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one SharedPreferences file.
 */
public class Yodo1MasSettingConfigUtil {
    private static final String SETTINGS = "yodo1_mas_settings";

    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * The token kept under "token"; null when unset or without a context.
     */
    public static String getToken(Context context) {
        return context == null ? null : getSettings(context).getString("token", null);
    }
}
