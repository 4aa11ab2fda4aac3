/*
 * Process-wide settings for the media player, held in a lazily created singleton and read back
 * through getters. Most setters return this, so calls can be chained after getInstance(). init
 * wires the video preload manager to the video cache manager through a callback, so preloaded data
 * is checked against, and saved into, the cache that VideoCacheManager manages. The live-stream
 * tuning values start at -1 and are only stored here.
 */
package com.calbedor.mediaplayer.widget;

import android.content.Context;

import com.calbedor.business.videopreload.PreloadCallback;
import com.calbedor.business.videopreload.VideoPreloadManage;
import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;
import com.calbedor.mediaplayer.widget.videoview.AHRenderType;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheConfig;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;

public class AHMediaPlayerConfig {
    public static final String TAG = "[LFF]" + AHMediaPlayerConfig.class.getSimpleName();
    /**
     * Debug mode is on unless debug(false) is called.
     */
    private boolean                   mIsDebug             = true;
    private AHMediaPlayerType mPlayerType          = AHMediaPlayerType.PLAYER_AUTO;
    private AHRenderType      mRenderType          = AHRenderType.RENDER_AUTO;
    private boolean                   mIsMediaCodecEnabled = false;
    /**
     * Server-side switch that isMediaCodecEnable ORs with the local flag.
     */
    private boolean                   mIsServerOpenMediacodec = false;
    private String[]                  mServerMediacodecSupportType;
    private String[]                  mFeedBackShowName;
    private String[]                  mFeedBackType;
    private boolean                   mEnableHighQuality = false;
    private boolean                   mRealTimeCreateVideoView = true;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile AHMediaPlayerConfig sInstance;

    private static final Object LOCK = new Object();
    
    private AHMediaPlayerConfig() {

    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * makes sure that two threads racing past the first check create only one instance.
     */
    public static AHMediaPlayerConfig getInstance() {
        if (sInstance == null) {
            synchronized(LOCK) {
                if (sInstance == null) {
                    sInstance = new AHMediaPlayerConfig();
                }
            }
        }
        return sInstance;
    }

    /***
     * 初始化组件
     * 
     * @param context
     * @return
     */
    public AHMediaPlayerConfig init(Context context) {
        // Initializes the preload manager with the context before installing the callback that
        // connects it to the cache manager.
        VideoPreloadManage.getInstance().init(context);
        //设置预加载回调；
        VideoPreloadManage.getInstance().setPreloadCallback(new PreloadCallback() {
            // Reports whether the cache manager already holds a cached file for this URL.
            @Override
            public boolean isCacheFileExist(String preloadUrl) {
                //返回当前url是否已经缓存好
                return VideoCacheManager.getInstance().isCacheFileExist(preloadUrl);
            }

            // Hands the preloaded range (off, size) for preloadUrl to the cache manager, together
            // with the URL it will be played from.
            @Override
            public void savePreLoadCache(String playUrl, String preloadUrl, long off, long size) {
                //保存预加载的数据
                VideoCacheManager.getInstance().savePreLoadCache(playUrl, preloadUrl, off, size);
            }
        });
        return this;
    }

    /**
     * 是否开启debug模式
     * 
     * @param isDebug
     * @return
     */
    public AHMediaPlayerConfig debug(boolean isDebug) {
        this.mIsDebug = isDebug;
        return this;
    }

    public boolean isDebug() {
        return mIsDebug;
    }


    /**
     * 设置播放核心
     * 
     * @param type
     * @return
     */
    public AHMediaPlayerConfig playerType(AHMediaPlayerType type) {
        // Null falls back to PLAYER_AUTO; since the field starts at that value too, getPlayerType
        // never returns null.
        if (type == null) {
            type = AHMediaPlayerType.PLAYER_AUTO;
        }
        this.mPlayerType = type;
        return this;
    }

    public AHMediaPlayerType getPlayerType() {
        return this.mPlayerType;
    }

    /**
     * 设置显示模式
     * 
     * @param type
     * @return
     */
    public AHMediaPlayerConfig renderType(AHRenderType type) {
        // Same fallback for the render type, so getRenderType never returns null.
        if (type == null) {
            type = AHRenderType.RENDER_AUTO;
        }
        this.mRenderType = type;
        return this;
    }

    /**
     * 设置缓存配置
     * @param config
     * @return
     */
    public AHMediaPlayerConfig setCacheConfig(VideoCacheConfig config) {
        // Any exception from the cache manager is only logged at debug level and the chain
        // continues, so the caller cannot tell that the config was not applied.
        try {
            VideoCacheManager.getInstance().setCacheConfig(config);
        } catch (Exception e) {
            LogUtil.d(TAG, "setCacheConfig fail");
        }
        return this;
    }

    public AHRenderType getRenderType() {
        return mRenderType;
    }


    /**
     * 是否启动mediaCodec,默认false
     * @param isEnabled
     * @return
     */
    public AHMediaPlayerConfig enableMediaCodec(boolean isEnabled) {
        this.mIsMediaCodecEnabled = isEnabled;
        return this;
    }

    public boolean isMediaCodecEnable() {
        // True when either flag is set; for example, enableMediaCodec(false) with the server flag
        // true still returns true.
        return mIsMediaCodecEnabled || mIsServerOpenMediacodec;
    }

	/**
	 * Returns the server flag alone, unlike isMediaCodecEnable, which combines it with the local
	 * flag.
	 */
	public boolean getmIsServerOpenMediacodec() {
		return mIsServerOpenMediacodec;
	}

	public void setmIsServerOpenMediacodec(boolean mIsServerOpenMediacodec) {
		this.mIsServerOpenMediacodec = mIsServerOpenMediacodec;
	}

	public String[] getmServerMediacodecSupportType() {
		return mServerMediacodecSupportType;
	}

	public void setmServerMediacodecSupportType(
			String[] mServerMediacodecSupportType) {
		this.mServerMediacodecSupportType = mServerMediacodecSupportType;
	}

	@Deprecated
	public String[] getmFeedBackShowName() {
		return mFeedBackShowName;
	}

	@Deprecated
	public void setmFeedBackShowName(String[] mFeedBackShowName) {
		this.mFeedBackShowName = mFeedBackShowName;
	}

	@Deprecated
	public String[] getmFeedBackType() {
		return mFeedBackType;
	}

	@Deprecated
	public void setmFeedBackType(String[] mFeedBackType) {
		this.mFeedBackType = mFeedBackType;
	}

	public boolean isEnableHighQuality() {
		return mEnableHighQuality;
	}

	public void setEnableHighQuality(boolean enableHighQuality) {
		this.mEnableHighQuality = enableHighQuality;
	}

    /**
     * Defaults to true until setRealTimeCreateVideoView changes it.
     */
    public boolean isRealTimeCreateVideoView() {
        return mRealTimeCreateVideoView;
    }

    public void setRealTimeCreateVideoView(boolean realTimeCreateVideoView) {
        mRealTimeCreateVideoView = realTimeCreateVideoView;
    }


    /**
     * Defaults to false; the value is only stored and read here.
     */
    private boolean isShowHudInfo;
    public boolean isShowHudInfo() {
        return isShowHudInfo;
    }

    public AHMediaPlayerConfig setShowHudInfo(boolean showHudInfo) {
        isShowHudInfo = showHudInfo;
        return this;
    }
    private boolean isOpenLiveRealTime;
    public boolean isOpenLiveRealTime() { return isOpenLiveRealTime;   }

    public AHMediaPlayerConfig setOpenLiveRealTime(boolean isOpenLiveRealTime) {
        this.isOpenLiveRealTime = isOpenLiveRealTime;
        return this;
    }


    /**
     * The four live values default to -1 and are stored and returned unchanged, with no range
     * checks.
     */
    private long mLiveAcacheDuringMin       = -1;
    private long mLiveSlowBufferTimeMax     = -1;
    private long mLiveBufferTimeMax         = -1;
    private int mLivePursueType            = -1;

    public long getLiveAcacheDuringMin() {  return mLiveAcacheDuringMin;  }

    public AHMediaPlayerConfig setLiveAcacheDuringMin(long liveAcacheDuringMin) {
        this.mLiveAcacheDuringMin = liveAcacheDuringMin;
        return this;
    }

    public long getLiveSlowBufferTimeMax() {  return mLiveSlowBufferTimeMax;  }

    public AHMediaPlayerConfig setLiveSlowBufferTimeMax(long liveSlowBufferTimeMax) {
        this.mLiveSlowBufferTimeMax = liveSlowBufferTimeMax;
        return this;
    }

    public long getLiveBufferTimeMax() {  return mLiveBufferTimeMax;  }

    public AHMediaPlayerConfig setLiveBufferTimeMax(long liveBufferTimeMax) {
        this.mLiveBufferTimeMax = liveBufferTimeMax;
        return this;
    }

    public int getLivePursueType() {  return mLivePursueType;  }

    public AHMediaPlayerConfig setLivePursueType(int livePursueType) {
        this.mLivePursueType = livePursueType;
        return this;
    }
}
