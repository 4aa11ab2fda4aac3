/*
 * Holds one process-wide object that, once given the Application, sets up two image libraries and
 * keeps a toast corner radius. setContext first initializes Universal Image Loader with a 50 MB
 * LRU disk cache and a weak memory cache. It then initializes Fresco with a memory cache sized
 * from the device memory class, plus main and small-image disk caches. The Fresco config is built
 * once and cached, so every later getConfigureCaches call returns that same object. getContext
 * stays null and setToastBgRadius does nothing until setContext has run.
 */
package com.calbedor.uikit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * UI组件库的全局上下文，负责初始化图片加载配置
 */
public class AHUiKitContext {
    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads that
     * both passed the first check from each creating an instance.
     */
    private static AHUiKitContext instance;
    private Application mContext;
    /**
     * 30 MB, passed to Fresco as the byte limit of its eviction queue.
     */
    private static int MAX_MEM = 30 * 1024 * 1024;
    /**
     * Filled and emptied only through the MemoryTrimmableRegistry handed to Fresco; the capacity
     * of 3 only presizes the list.
     */
    List<MemoryTrimmable> mMemoryTrimmableList = new ArrayList<MemoryTrimmable>(3);
    /**
     * Held in pixels, not dp; stays 0 until setContext or setToastBgRadius converts a dp value.
     */
    private int mToastBgRadius = 0;

    public static AHUiKitContext getInstance() {
        if (instance == null) {
            synchronized (AHUiKitContext.class) {
                if(instance == null){
                    instance = new AHUiKitContext();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument is ignored, leaving any earlier context and configuration as they were.
     */
    public void setContext(Application context) {
        if(context == null){
            return;
        }
        mContext = context;

        // Null comes back when building the disk cache throws IOException; ImageLoader is then
        // left uninitialized.
        ImageLoaderConfiguration imageLoaderConfig = getImageLoaderConfig(mContext);
        if(imageLoaderConfig != null){
            ImageLoader.getInstance().init(imageLoaderConfig);
            ImageLoader.getInstance().isInited();
        }

        // The first call builds and caches the config, and the call on the next line gets that
        // same cached instance back.
        if(getConfigureCaches(mContext)!= null){
            Fresco.initialize(mContext, getConfigureCaches(mContext));
        }

        // The default of 16 dp becomes pixels using this context's display metrics.
        mToastBgRadius = ScreenUtils.dpToPxInt(mContext, 16);// 默认背景圆角
    }

    public Application getContext() {
        return mContext;
    }

    private ImagePipelineConfig mImagePipelineConfig = null;
    /**
     * Synchronized so that concurrent first calls build only one config. The argument feeds the
     * memory-class lookup and the builder, while both disk cache configs are built from mContext.
     */
    public synchronized ImagePipelineConfig getConfigureCaches(Context context) {
        if (mImagePipelineConfig != null) {
            Log.e("fresco_single_config", "init`ed");
            return mImagePipelineConfig;
        }
        Log.v("fresco_single_config", "init");
        // Example: a 256 MB memory class on API 21+ gives a 64 MB total bitmap limit, 384 entries
        // and a 30 MB eviction queue.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                getFrescoMaxMem(context), // 内存缓存中总图片的最大大小,以字节为单位。
                getFrescoMaxCacheEntries(), // 内存缓存中图片的最大数量。
                MAX_MEM, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。
        // 改变内存缓存总大小(以字节为单位)的策略函数

        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // The same params object is returned every time, so the cache limits never change
                // after the config is built.
                return bitmapCacheParams;
            }
        };

        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(context);
        config.setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier);
        // Registered trimmables are only recorded in mMemoryTrimmableList; nothing in this class
        // calls trim on them.
        config.setMemoryTrimmableRegistry(new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                mMemoryTrimmableList.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                mMemoryTrimmableList.remove(trimmable);
            }
        });
        config.setDownsampleEnabled(true);
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory but
        // dropping alpha.
        config.setBitmapsConfig(Bitmap.Config.RGB_565).setResizeAndRotateEnabledForNetwork(true);
        // The main disk cache keeps the library's default size limit; only the small-image cache
        // below is capped.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(mContext).setBaseDirectoryName("image_cache").build();
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig
                .newBuilder(mContext)
                .setBaseDirectoryName("image_cache" + "_small")
                // 小图磁盘缓存上限100M
                .setMaxCacheSize(100L * 1024 * 1024)
                .build();

        config.setMainDiskCacheConfig(mainDiskCacheConfig);
        config.setSmallImageDiskCacheConfig(smallImageDiskCacheConfig);

        mImagePipelineConfig = config.build();
        return mImagePipelineConfig;
    }

    /**
     * API 21 以下使用一半的缓存图片数量
     * @return
     */
    private int getFrescoMaxCacheEntries() {
        // Below API 21 the limit is 192 entries, otherwise 384.
        return Build.VERSION.SDK_INT < 21 ? 192 : 384;
    }

    private static int getFrescoMaxMem(Context context) {
        // getMemoryClass is in megabytes and is converted to bytes here. Example: 24 MB gives 4
        // MB, 48 MB gives 6 MB, 192 MB gives 48 MB.
        int maxMemory = Math.min((((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()) * 1024 * 1024, Integer.MAX_VALUE);
        if (maxMemory < (32 * 1024 * 1024)) {
            return 4 * 1024 * 1024;
        } else if (maxMemory < (64 * 1024 * 1024)) {
            return 6 * 1024 * 1024;
        } else {
            return maxMemory / 4;
        }
    }

    private ImageLoaderConfiguration getImageLoaderConfig(Context context) {
        // 磁盘缓存目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/autohomemain/img");
        // 处理获取文件为null的情况
        if (cacheDir == null) {
            // Fallback path under the external storage root, used when the library could not
            // provide a cache directory.
            String cacheLocation = Environment.getExternalStorageDirectory().getPath();
            cacheDir = new File(cacheLocation + "/autohomemain/img");
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        //缓存文件的目录
        StorageUtils.getOwnCacheDirectory(context,
                Environment.getDataDirectory().getAbsolutePath() + File.separator + "cacheDir");
        ImageLoaderConfiguration config = null;
        try {
            // Building the LruDiskCache can throw IOException; it is caught and null is returned.
            // Tasks run in FIFO order, and only one size per image is kept in memory.
            config = new ImageLoaderConfiguration.Builder(
                    context)
                    .threadPoolSize(5)
                    .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50*1024*1024))
                    .tasksProcessingOrder(QueueProcessingType.FIFO) // default
                    .defaultDisplayImageOptions(options).writeDebugLogs()
                    .build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 设置Toast的圆角弧度，单位dp
     */
    public void setToastBgRadius(int radius){
        // Converting dp to px needs the context, so this call is ignored before setContext.
        if(mContext == null){
            return;
        }
        mToastBgRadius = ScreenUtils.dpToPxInt(mContext, radius);
    }

    /**
     * 获取Toast的圆角弧度
     */
    public int getToastBgRadius(){
        // Returned in pixels.
        return mToastBgRadius;
    }
}
