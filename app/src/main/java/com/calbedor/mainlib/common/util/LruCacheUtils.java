package com.calbedor.mainlib.common.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * One app-wide memory cache of bitmaps, keyed by file path or URL, sized to an eighth of the
 * heap and measured in bytes.
 */
public class LruCacheUtils {

    private static volatile LruCacheUtils sInstance;

    private final LruCache<String, Bitmap> mLruCache;

    private LruCacheUtils() {
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mLruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static LruCacheUtils getInstance() {
        if (sInstance == null) {
            synchronized (LruCacheUtils.class) {
                if (sInstance == null) {
                    sInstance = new LruCacheUtils();
                }
            }
        }
        return sInstance;
    }

    public LruCache<String, Bitmap> getLruCache() {
        return mLruCache;
    }
}
