/*
 * Process-wide settings holder for the player UI kit, reached through a lazily created singleton.
 * Most setters return the same instance so calls can be chained. init keeps the application
 * context and sets up the media player: IJK player, texture-view rendering and MediaCodec. It also
 * initialises VideoImageLoader with a four-thread FIFO configuration and a disk cache of up to 50
 * MB. Callers can replace the cover-image loader, the font-size callback and the list-index
 * listener at any time; getters return null for any that were never set.
 */
package com.calbedor.common.player.config;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.calbedor.common.player.callback.IVideoInfoListModifyListener;
import com.calbedor.common.player.callback.VideoPlayerUIResetFontSizeCallback;
import com.calbedor.common.player.imageview.ImageLoadListener;
import com.calbedor.mediaplayer.widget.AHMediaPlayerConfig;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.videoview.AHRenderType;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calbedor.videoimageloader.core.VideoImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class VideoPlayerUIKitConfig {

    private boolean isDebug = true;

    private boolean isNotChangeFontSizeBelongSystem;

    private VideoPlayerUIKitConfig() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation runs once, so every caller shares one object.
     */
    private static class AHLiveBussinessConfigInstance {
        private static final VideoPlayerUIKitConfig mAHClientConfig = new VideoPlayerUIKitConfig();
    }

    public static VideoPlayerUIKitConfig getInstance() {
        return AHLiveBussinessConfigInstance.mAHClientConfig;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public VideoPlayerUIKitConfig setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public VideoPlayerUIKitConfig setNotChangeFontSizeBelongSystem(boolean isNotChangeFontSizeBelongSystem) {
        this.isNotChangeFontSizeBelongSystem = isNotChangeFontSizeBelongSystem;
        return this;
    }

    public boolean isNotChangeFontSizeBelongSystem() {
        return isNotChangeFontSizeBelongSystem;
    }

    Context mContext;

    public VideoPlayerUIKitConfig init(Context context) {
        // If context is null, mContext keeps its earlier value, while the raw argument is still
        // passed to getImageLoaderConfig below.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        //初始化播放器
        AHMediaPlayerConfig.getInstance().debug(true)
                .playerType(AHMediaPlayerType.PLAYER_IJK_MEDIAPLAYER)
                .renderType(AHRenderType.RENDER_TEXTURE_VIEW);
        AHMediaPlayerConfig.getInstance().enableMediaCodec(true);
        VideoImageLoader.getInstance().init(getImageLoaderConfig(context));
        
        // 设置图片加载器
        if (bitmapLoadListener == null) {
            // The default is installed only when none has been set, so a loader passed to
            // setImageLoadListener before init stays in place.
            bitmapLoadListener = new ImageLoadListener() {

                @Override
                public void onLoadBitmap(String degImg, ImageView imageView) {
                    VideoImageLoader.getInstance().displayImage(degImg, imageView);
                }
            };
        }
        return this;
    }

    /**
     * 封面图加载器，可由开发者替换为各产品自有图片加载器</br>
     * 默认配置：<link>VideoImageLoader</link>
     * 
     */
    private ImageLoadListener bitmapLoadListener;

    /**
     * 设置图片加载器，默认配置：<link>VideoImageLoader</link>
     * 
     * @param bitmapLoadListener
     * @return
     */
    public VideoPlayerUIKitConfig setImageLoadListener(ImageLoadListener bitmapLoadListener) {
        this.bitmapLoadListener = bitmapLoadListener;
        return this;
    }

    /**
     * 获取图片加载器
     * 
     * @return
     */
    public ImageLoadListener getImageLoadListener() {
        // Null until either init or setImageLoadListener has run.
        return bitmapLoadListener;
    }
    

     private IVideoInfoListModifyListener videoInfoListModifyListener;

     /**
      * 获取视频列表修改监听，未设置时为null
      * 
      * @return
      */
     public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
         return videoInfoListModifyListener;
     }

     public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
         this.videoInfoListModifyListener = videoInfoListModifyListener;
     }

    private ImageLoaderConfiguration getImageLoaderConfig(Context context) {
        // 磁盘缓存路径
        File file = StorageUtils.getOwnCacheDirectory(context, "/autohomemain/img");
        // Falls back to the same relative path under external storage when no own cache directory
        // was returned.
        if (file == null) {
            String pathImg = Environment.getExternalStorageDirectory().getPath() + "/autohomemain/img";
            file = new File(pathImg);
        }

        // 配置磁盘缓存内存
        LruDiskCache diskCache = null;
        try {
            // 50 * 1024 * 1024 = 52,428,800 bytes. If construction throws, diskCache stays null
            // and images are cached in memory only.
            diskCache = new LruDiskCache(file, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (Exception ex) {

        }
        // cacheOnDisk follows whether the disk cache exists, matching the conditional diskCache
        // step further down.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(diskCache != null)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        StorageUtils.getOwnCacheDirectory(context, Environment.getDataDirectory().getAbsolutePath() + File.separator + "cacheDir");
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Four loader threads take tasks in arrival order. WeakMemoryCache lets the garbage
        // collector reclaim bitmaps, and only one size per image URI is kept in memory.
        builder.threadPoolSize(4)
               .tasksProcessingOrder(QueueProcessingType.FIFO)
               .defaultDisplayImageOptions(options)
               .memoryCache(new WeakMemoryCache())
               .denyCacheImageMultipleSizesInMemory();

        if (diskCache != null) {
            builder.diskCache(diskCache);
        }
        return builder.writeDebugLogs().build();
    }

    private VideoPlayerUIResetFontSizeCallback mResetFontSizeCallback;

    /**
     * 设置字体大小回调
     * 
     * @param resetFontSizeCallback
     */
    public VideoPlayerUIKitConfig setResetFontSizeCallback(VideoPlayerUIResetFontSizeCallback resetFontSizeCallback) {
        mResetFontSizeCallback = resetFontSizeCallback;
        return this;
    }

    /**
     * @return the mResetFontSizeCallback
     */
    public VideoPlayerUIResetFontSizeCallback getResetFontSizeCallback() {
        // Stays null unless setResetFontSizeCallback was called, so callers must check before use.
        return mResetFontSizeCallback;
    }

}
