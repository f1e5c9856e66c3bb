// Stand-in for the HTTP library's requests: a small working replacement, see README.
package com.drateno.nohttp.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * A GET of one URL (http, https or file) and how its body is turned into the result.
 */
public abstract class Request<T> {
    private final String url;

    Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    abstract T parse(byte[] body) throws IOException;

    public static Request<Bitmap> forBitmap(String url) {
        return new Request<Bitmap>(url) {
            @Override
            Bitmap parse(byte[] body) throws IOException {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + url);
                }
                return bitmap;
            }
        };
    }

    public static Request<byte[]> forBytes(String url) {
        return new Request<byte[]>(url) {
            @Override
            byte[] parse(byte[] body) {
                return body;
            }
        };
    }
}
