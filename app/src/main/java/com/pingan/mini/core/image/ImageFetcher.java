package com.pingan.mini.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.pingan.mini.base.TaskExecutor;
import com.pingan.mini.library.http.OkHttpUtil;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one image off the main thread and hands the bitmap, or null, to the callback on the
 * main thread.
 */
public class ImageFetcher {

    public interface Callback {
        void onResult(Bitmap bitmap);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void fetch(final Callback callback, final String url) {
        if (callback == null) {
            return;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Response response = OkHttpUtil.execute(new Request.Builder().url(url).build());
                    if (response.isSuccessful() && response.body() != null) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                    response.close();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
