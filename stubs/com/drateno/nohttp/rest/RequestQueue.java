// Stand-in for the HTTP library's request queue: a small working replacement, see README.
package com.drateno.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads each request's URL on a background thread and answers its listener on the main thread.
 */
public class RequestQueue {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "nohttp");
        thread.setDaemon(true);
        return thread;
    });

    public static <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> listener.onStart(what));
        EXECUTOR.execute(() -> {
            Response<T> response;
            try (InputStream in = new URL(request.getUrl()).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                response = new Response<>(request.parse(body.toByteArray()), null);
            } catch (Exception e) {
                response = new Response<>(null, e);
            }
            final Response<T> result = response;
            mainHandler.post(() -> {
                if (result.getException() == null) {
                    listener.onSucceed(what, result);
                } else {
                    listener.onFailed(what, result);
                }
                listener.onFinish(what);
            });
        });
    }
}
