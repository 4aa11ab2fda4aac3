/*
 * Contract for an in-memory cache of bitmaps by string key: store, look up, evict, list keys,
 * empty.
 */
package com.calbedor.advertsdk.common.universalimageloader.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {

    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

    void clear();
}
