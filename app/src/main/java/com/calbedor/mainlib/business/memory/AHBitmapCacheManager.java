/*
 * Gathers the bitmaps currently held in memory from three sources and tags each one with where it
 * came from. Bitmaps loaded through the project's own bitmap wrappers are recorded by a callback
 * that init registers, so loads that happen before init are not tracked. The Fresco and Universal
 * Image Loader snapshots are built on demand from the maps that AHBitmapCacheHelper pulls out of
 * those caches. Each result is keyed by Bitmap, so a bitmap appears at most once per map.
 */
package com.calbedor.mainlib.business.memory;

import android.graphics.Bitmap;

import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapDrawable;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.commontools.android.graphics.ILoadBitmapCallback;
import com.calbedor.mainlib.business.memory.bean.ApiBitmapLoadInfo;
import com.calbedor.mainlib.business.memory.bean.FrescoCacheInfo;
import com.calbedor.mainlib.business.memory.bean.ImageLoaderCacheInfo;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 统计当前使用的缓存
 */
public class AHBitmapCacheManager {
    private static String TAG = "AHBitmapCacheManager";
    private static volatile AHBitmapCacheManager mInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the class lock stops two threads from both creating
     * one.
     */
    public static AHBitmapCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (AHBitmapCacheManager.class) {
                if (mInstance == null) {
                    mInstance = new AHBitmapCacheManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        // The same callback object is registered with all three loaders, so all of them feed
        // apiControllerMap.
        AHBitmapFactory.setLoadBitmapCallback(mILoadBitmapCallback);
        AHBitmap.setLoadBitmapCallback(mILoadBitmapCallback);
        AHBitmapDrawable.setLoadBitmapCallback(mILoadBitmapCallback);
    }

    public static class AHBitmapCacheMap<Bitmap, T> extends HashMap {

    }

    ILoadBitmapCallback mILoadBitmapCallback = new ILoadBitmapCallback() {
        @Override
        public void onLoadBitmap(Bitmap bitmap, String path) {
            // Null results are ignored, and a bitmap that is loaded again replaces its earlier
            // ApiBitmapLoadInfo.
            if (bitmap == null) {
                return;
            }
            ApiBitmapLoadInfo apiBitmapLoadInfo = new ApiBitmapLoadInfo(path);
            apiControllerMap.put(bitmap, apiBitmapLoadInfo);
            MemoryReporter.reporterCreateBitmap(bitmap, apiBitmapLoadInfo, path);
        }
    };


    public AHBitmapCacheMap<Bitmap, FrescoCacheInfo> getFrescoBitmapMap() {
        AHBitmapCacheMap<Bitmap, FrescoCacheInfo> ahBitmapCacheMap = new AHBitmapCacheMap<>();
        for (Map.Entry<BitmapMemoryCacheKey, CountingMemoryCache<BitmapMemoryCacheKey, CloseableReference>> entry : AHBitmapCacheHelper.getFrescoBimapCacheMap().entrySet()) {
            try {
                // Map values are read as CountingMemoryCache's nested Entry class, whose valueRef
                // field holds the reference to the decoded image.
                Class<?> entryClazz = Class.forName("com.facebook.imagepipeline.cache.CountingMemoryCache$Entry");
                Field valueField = entryClazz.getDeclaredField("valueRef");
                CloseableReference<CloseableStaticBitmap> closeableReference = (CloseableReference<CloseableStaticBitmap>) valueField.get(entry.getValue());
                System.out.println("key:" + entry.getKey() + " value:" + entry.getValue());
                // An entry that throws, for example when its image is not a static bitmap, is
                // skipped by the catch, and the loop moves on to the next entry.
                ahBitmapCacheMap.put(closeableReference.get().getUnderlyingBitmap(), new FrescoCacheInfo(entry.getKey()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return ahBitmapCacheMap;
    }


    public AHBitmapCacheMap<Bitmap, ImageLoaderCacheInfo> getImageLoaderBitmapMap() {
        AHBitmapCacheMap<Bitmap, ImageLoaderCacheInfo> ahBitmapCacheMap = new AHBitmapCacheMap<>();
        Map<String, Reference<Bitmap>> imageLoaderMap = AHBitmapCacheHelper.getImageLoaderBitmapCacheMap();
        // Locking the map object while iterating keeps code that synchronizes on the same map from
        // changing it mid-walk, and values whose referent has already been cleared are skipped.
        synchronized (imageLoaderMap) {
            for (Map.Entry<String, Reference<Bitmap>> entry : imageLoaderMap.entrySet()) {
                if (entry.getValue().get() != null)
                    ahBitmapCacheMap.put(entry.getValue().get(), new ImageLoaderCacheInfo(entry.getKey()));
            }
        }


        return ahBitmapCacheMap;
    }

    /**
     * WeakHashMap drops an entry once its Bitmap key is no longer strongly reachable, and the
     * synchronized wrapper puts writes from load callbacks on different threads under one lock.
     */
    public Map<Bitmap, ApiBitmapLoadInfo> apiControllerMap = Collections.synchronizedMap(new WeakHashMap<Bitmap, ApiBitmapLoadInfo>());

    public Map<Bitmap, ApiBitmapLoadInfo> getOtherBitmapMap() {
        // Returns the live map, not a copy, so per Collections.synchronizedMap a caller must hold
        // its lock while iterating over it.
        return apiControllerMap;
    }
}
