/*
 * Reaches into the in-memory bitmap caches of Fresco and Universal Image Loader through reflection
 * and returns their internal maps. Each method walks a fixed chain of private fields, from the
 * library's singleton down to the map that holds the cached entries. A renamed field or a
 * different cache class anywhere in that chain makes the reflection throw. Both methods catch
 * every exception and return an empty map, so a caller cannot tell a failed lookup from an empty
 * cache.
 */
package com.calbedor.mainlib.business.memory;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.CountingLruMap;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.InstrumentedMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 捞取当前项目用到的缓存处理类(fresco+ImageLoader)
 */
public class AHBitmapCacheHelper {

    /**
     * 获取fresco内存缓存的所有的Bitmap
     */
    public static LinkedHashMap<BitmapMemoryCacheKey, CountingMemoryCache<BitmapMemoryCacheKey, CloseableReference>> getFrescoBimapCacheMap() {
        // This map stays empty unless the whole field chain resolves, because soMap is only
        // reassigned at the final step and any earlier failure leaves it as created here.
        LinkedHashMap<BitmapMemoryCacheKey, CountingMemoryCache<BitmapMemoryCacheKey, CloseableReference>> soMap = new LinkedHashMap<>();
        try {
            InstrumentedMemoryCache mDelegateInstrumentedMemoryCache = ImagePipelineFactory.getInstance().getBitmapMemoryCache();
            // The pipeline's bitmap cache is a wrapper, and its private mDelegate field holds the
            // counting cache that owns the entries.
            Field mDelegateField = InstrumentedMemoryCache.class.getDeclaredField("mDelegate");
            mDelegateField.setAccessible(true);
            CountingMemoryCache countingMemoryCache = (CountingMemoryCache) mDelegateField.get(mDelegateInstrumentedMemoryCache);


            Field mCachedEntriesField = CountingMemoryCache.class.getDeclaredField("mCachedEntries");
            mCachedEntriesField.setAccessible(true);
            CountingLruMap countingLruMap = (CountingLruMap) mCachedEntriesField.get(countingMemoryCache);

            Field mMapField = CountingLruMap.class.getDeclaredField("mMap");
            mMapField.setAccessible(true);

            // Field.get returns the cache's own map object, not a copy, so the caller sees the
            // live contents in the cache's LRU order.
            soMap = (LinkedHashMap) mMapField.get(countingLruMap);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return soMap;
    }


    /**
     * 获取universalimageloader 内存缓存Bitmap
     */
    public static Map<String, Reference<Bitmap>> getImageLoaderBitmapCacheMap() {
        Map<String, Reference<Bitmap>> objectMap = new HashMap<String, Reference<Bitmap>>();
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            Field configurationField = ImageLoader.class.getDeclaredField("configuration");
            configurationField.setAccessible(true);
            ImageLoaderConfiguration configuration = (ImageLoaderConfiguration) configurationField.get(imageLoader);


            Field memoryCacheField = ImageLoaderConfiguration.class.getDeclaredField("memoryCache");
            memoryCacheField.setAccessible(true);
            // The cast assumes the configured memory cache is a FuzzyKeyMemoryCache wrapping a
            // WeakMemoryCache; any other setup throws ClassCastException, and the empty map is
            // returned.
            FuzzyKeyMemoryCache fuzzyKeyMemoryCache = (FuzzyKeyMemoryCache) memoryCacheField.get(configuration);


            Field cacheField = FuzzyKeyMemoryCache.class.getDeclaredField("cache");
            cacheField.setAccessible(true);
            WeakMemoryCache cache = (WeakMemoryCache) cacheField.get(fuzzyKeyMemoryCache);


            // softMap is declared on the base class, so it is looked up there rather than on
            // WeakMemoryCache.
            Field softMapField = BaseMemoryCache.class.getDeclaredField("softMap");
            softMapField.setAccessible(true);
            objectMap = (Map<String, Reference<Bitmap>>) softMapField.get(cache);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectMap;
    }

}
