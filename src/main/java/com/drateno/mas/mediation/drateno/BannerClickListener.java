/*
 * Handles taps on the banner image view by logging the click and opening the fixed web page
 * through the adapter's static goYodo1Web method.
 */
package com.drateno.mas.mediation.drateno;

import android.app.Activity;
import android.util.Log;
import android.view.View;

class BannerClickListener implements View.OnClickListener {
    final Yodo1MasYodo1Adapter adapter;
    final Activity activity;

    BannerClickListener(Yodo1MasYodo1Adapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d(adapter.TAG, "method: banner clicked");
        Yodo1MasYodo1Adapter.goYodo1Web(activity);
    }
}
