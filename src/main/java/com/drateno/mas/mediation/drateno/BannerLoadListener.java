/*
 * Receives the result of the banner bitmap request that the adapter queues for its reused image
 * view. On success the bitmap goes into that view, the banner is marked loaded and the success is
 * tracked and reported. On failure the adapter's banner state is reset and a delayed reload is
 * scheduled. Both paths write the adapter's package-visible bannerState and report through its
 * tracking and callback helpers.
 */
package com.drateno.mas.mediation.drateno;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Response;

class BannerLoadListener implements OnResponseListener<Bitmap> {

    final Yodo1MasYodo1Adapter adapter;

    final ImageView imageView;

    BannerLoadListener(Yodo1MasYodo1Adapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onSucceed(int what, Response<Bitmap> response) {
        Bitmap bitmap = response.get();
        imageView.setImageBitmap(bitmap);
        Log.d(adapter.TAG, "method: load onSucceed, banner: ");
        // The state becomes LOADED only after the image view holds the bitmap, so
        // isBannerAdvertLoaded sees LOADED together with a filled view.
        adapter.bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
        adapter.trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.SUCCESS);
        adapter.callback(1003, Yodo1Mas.AdType.Banner, adapter.TAG + ":{method: load onSucceed, banner: }");
    }

    @Override
    public void onFailed(int what, Response<Bitmap> response) {
        Log.d(adapter.TAG, "method: load onFailed, banner: ");
        adapter.trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.FAIL);
        Yodo1MasError error = new Yodo1MasError(-600202, adapter.TAG + ":{method: load onFailed, banner: }");
        adapter.callback(error, Yodo1Mas.AdType.Banner);
        // Order on failure: track, report the error, call nextBanner(), reset the state to NONE,
        // then schedule a delayed reload rather than an immediate one.
        adapter.nextBanner();
        adapter.bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
        adapter.loadBannerAdvertDelayed();
    }

    /**
     * The request's start and finish events need no handling; only the success and failure results
     * change state.
     */
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onFinish(int what) {

    }
}
