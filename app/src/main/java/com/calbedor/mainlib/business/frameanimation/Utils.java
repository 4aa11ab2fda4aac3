package com.calbedor.mainlib.business.frameanimation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.io.InputStream;

/**
 * Loads frame bitmaps for FrameDrawable, keeping recently used ones in memory so a looping
 * animation does not decode every frame on each pass.
 */
final class Utils {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    private Utils() {
    }

    /**
     * A bitmap from an absolute file path, or else from the app's assets (e.g. "animate/1.png");
     * null if neither has it.
     */
    static Bitmap loadBitmap(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap cached = CACHE.get(path);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        Bitmap bitmap = null;
        if (path.startsWith("/") && new File(path).isFile()) {
            bitmap = BitmapFactory.decodeFile(path);
        } else if (AHBaseApplication.getContext() != null) {
            InputStream in = null;
            try {
                in = AHBaseApplication.getContext().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (bitmap != null) {
            CACHE.put(path, bitmap);
        }
        return bitmap;
    }
}
