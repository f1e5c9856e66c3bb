package com.drateno.mas.analytics;

import android.content.Context;
import android.util.Log;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import org.json.JSONObject;

/**
 * The SDK's analytics. The analytics service itself is not part of this project: each event is
 * written to the log under {@link #TAG} as its name and its JSON properties.
 */
public class Yodo1MasDataAnalytics {
    public static final String TAG = "Yodo1MasDataAnalytics";

    public enum AdResult {
        SUCCESS("success"), FAIL("fail");

        public final String name;

        AdResult(String name) {
            this.name = name;
        }
    }

    public static void trackEvent(String event, JSONObject properties) {
        Log.i(TAG, event + " " + properties);
    }

    /**
     * The setting "revenue_report_&lt;type name&gt;"; false when unset or before the SDK knows the
     * application.
     */
    public static boolean getRevenueReportByAdType(Yodo1Mas.AdType adType) {
        Context context = Yodo1MasHelper.getInstance().getApplication();
        return context != null && Yodo1MasSettingConfigUtil.getSettings(context).getBoolean("revenue_report_" + adType.getName(), false);
    }
}
