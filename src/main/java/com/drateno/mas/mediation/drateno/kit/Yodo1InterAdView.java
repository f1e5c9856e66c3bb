/*
 * Fetches one image when constructed and reports load success or failure to its
 * OnYodo1AdsCallBack. showYodo1Ads puts the image in a full-screen, non-cancelable dialog where
 * Close dismisses it and reports a close, and a tap on the image reports a click and opens the web
 * page through the adapter. showFullScreen also serves the house video.
 */
package com.drateno.mas.mediation.drateno.kit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.mas.mediation.drateno.Yodo1MasYodo1Adapter;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.Response;

/**
 * The house interstitial: the image behind one URL, shown full screen with a Close button.
 */
public class Yodo1InterAdView {

    public interface OnYodo1AdsCallBack {
        void setOnAdClickListener();

        void setOnAdCloseListener();

        void setOnAdShowSuccessListener();

        void setOnAdLoadSuccessListener();

        void setOnAdLoadFailedListener();
    }

    private final OnYodo1AdsCallBack callBack;
    private Bitmap image;
    private Dialog dialog;

    /**
     * Starts fetching the image at once.
     */
    public Yodo1InterAdView(String imageUrl, OnYodo1AdsCallBack callBack) {
        this.callBack = callBack;
        // The request goes out from the constructor, so the callback object must be ready before
        // construction.
        RequestQueue.add(0, Request.forBitmap(imageUrl), new OnResponseListener<Bitmap>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                // Kept for showYodo1Ads; showing before this point sets a null bitmap and the view
                // stays empty.
                image = response.get();
                callBack.setOnAdLoadSuccessListener();
            }

            @Override
            public void onFailed(int what, Response<Bitmap> response) {
                callBack.setOnAdLoadFailedListener();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    public void showYodo1Ads(final Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(v -> {
            callBack.setOnAdClickListener();
            Yodo1MasYodo1Adapter.goYodo1Web(activity);
        });
        // The dialog is kept so removeYodo1Ads can dismiss it later.
        dialog = showFullScreen(activity, imageView, callBack::setOnAdCloseListener);
        // Reported right after the dialog is shown, without waiting for anything to be drawn.
        callBack.setOnAdShowSuccessListener();
    }

    /**
     * Dismisses the ad without a close callback.
     */
    public void removeYodo1Ads() {
        // The null check makes repeated calls harmless once the dialog is gone.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A full-screen dialog with the content and a Close button over it; Close dismisses it, then
     * runs onClose.
     */
    static Dialog showFullScreen(Activity activity, View content, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            // Dismisses before onClose runs, so the callback already sees the dialog closed.
            dialog.dismiss();
            onClose.run();
        });
        // Added after the content, so the FrameLayout draws the button on top, in the top end
        // corner.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        // Back cannot dismiss it, so onClose runs only from the Close button.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
