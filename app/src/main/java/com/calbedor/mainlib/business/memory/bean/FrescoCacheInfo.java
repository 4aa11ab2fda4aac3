/*
 * Wraps a Fresco bitmap memory cache key in a small holder object.
 */
package com.calbedor.mainlib.business.memory.bean;

import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;

public class FrescoCacheInfo {
    /**
     * The key is package-private and has no getter, so only code in this package can read it.
     */
    BitmapMemoryCacheKey bitmapMemoryCacheKey;
    public FrescoCacheInfo(BitmapMemoryCacheKey bitmapMemoryCacheKey)
    {
        this.bitmapMemoryCacheKey=bitmapMemoryCacheKey;
    }
}
