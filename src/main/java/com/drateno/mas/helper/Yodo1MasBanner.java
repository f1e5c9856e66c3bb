/*
 * Attaches a banner view to an activity's content frame at the bottom centre, first detaching it
 * from any parent it already has.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * Places banners in the activity's content view, at the bottom centre.
 */
public class Yodo1MasBanner {

    public static void showBanner(Activity activity, View banner, JSONObject where) {
        // A view that still has a parent cannot be added again; addView would throw
        // IllegalStateException.
        removeBanner(banner);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public static void removeBanner(View banner) {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
