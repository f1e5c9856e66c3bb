/*
 * Keeps one video in static state shared by every caller: setVideoUrl picks the source,
 * loadYodo1Video downloads it into a fixed cache file and marks it ready, and showVideoAds plays
 * it once in the shared full-screen dialog. All events go to the one static Yodo1VideoCallback,
 * which must be set before a load finishes.
 */
package com.drateno.mas.mediation.drateno.kit;

import android.app.Activity;
import android.app.Dialog;
import android.widget.VideoView;

import com.drateno.mas.mediation.drateno.Yodo1MasYodo1Adapter;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The house rewarded video: one video, set by the app with {@link #setVideoUrl(String)},
 * downloaded into the cache and played full screen.
 */
public class Yodo1VideoAds {
    private static String videoUrl;
    private static Yodo1VideoCallback callback;
    /**
     * The downloaded video, from a successful load until it is shown.
     */
    private static File readyVideo;

    /**
     * An http, https or file URL. A video downloaded from an earlier URL is no longer ready.
     */
    public static void setVideoUrl(String url) {
        videoUrl = url;
        readyVideo = null;
    }

    public static void setYodo1VideoCallback(Yodo1VideoCallback videoCallback) {
        callback = videoCallback;
    }

    public static void loadYodo1Video(Activity activity) {
        // One fixed file name, so each load overwrites the previous download.
        final File file = new File(activity.getCacheDir(), "drateno_video");
        RequestQueue.add(0, Request.forBytes(videoUrl), new OnResponseListener<byte[]>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<byte[]> response) {
                // A write failure reports a load failure and leaves the ready state unchanged.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.get());
                } catch (IOException e) {
                    callback.onVideoLoadFailed();
                    return;
                }
                readyVideo = file;
                callback.onVideoLoaded();
            }

            @Override
            public void onFailed(int what, Response<byte[]> response) {
                callback.onVideoLoadFailed();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    public static boolean isReady() {
        return readyVideo != null;
    }

    public static void showVideoAds(final Activity activity) {
        // Captured so that a later setYodo1VideoCallback does not redirect this show's events.
        final Yodo1VideoCallback videoCallback = callback;
        VideoView videoView = new VideoView(activity);
        // Precondition: isReady() is true; readyVideo is null otherwise.
        videoView.setVideoPath(readyVideo.getPath());
        // Cleared at once, so each download plays only once and the next show needs a new load.
        readyVideo = null;
        videoView.setOnClickListener(v -> {
            videoCallback.onVideoClicked();
            Yodo1MasYodo1Adapter.goYodo1Web(activity);
        });
        // The reward is reported when playback completes, before the user closes the dialog.
        videoView.setOnCompletionListener(mediaPlayer -> videoCallback.onVideoReward());
        final Dialog dialog = Yodo1InterAdView.showFullScreen(activity, videoView, videoCallback::onVideoClosed);
        // On a playback error the dialog is dismissed without onVideoClosed; returning true marks
        // the error handled, so VideoView shows no error dialog of its own.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            dialog.dismiss();
            videoCallback.onVideoShowFailed(what);
            return true;
        });
        videoView.start();
        videoCallback.onVideoShow();
    }
}
