/*
 * Describes one video to be played: its url or id, network and media type, header map, caching
 * choice and tracking values such as the session and business line id. The shorter constructors
 * funnel into the six-argument one, filling in network type 1, no caching and no headers.
 * Everything else is read and changed through plain getters and setters before the object reaches
 * the player.
 */
package com.calbedor.mainlib.business.view.videoplayer.model;

import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 播放视频的基类
 */
public class MediaInfo {
    /**
     * Kept only in source, so it has no effect at runtime on the int values passed where it is
     * used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetStateType {

    }

    private String url;
    private int mNetType = 1;
    public String mVId;
    public boolean mIsAntiChain;
    private boolean mCacheVideo;
    private HashMap<String, String> mHttpHeader;
    private int mMediaType = 1;//视频类型，普通视频/直播
    private String sessionid; //sessionId 用于pv绑定session
    private boolean isMobileNet = true; //是否是流量播放
    private float mPreCacheRatio = 0.1f;//预加载百分比(1 - n)
    private Bundle mExtra;
    private String serviceId;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;

    }

    /**
     * The only constructor that takes a media type; the others leave it at its default of 1. The
     * header map is stored as given, so addHead later writes into the caller's map.
     */
    public MediaInfo(String url, String vid, boolean isAntiChain, @NetStateType int netType, int mediaType, boolean cacheVideo, HashMap<String, String> httpHeader) {
        this.url = url;
        mVId = vid;
        mIsAntiChain = isAntiChain;
        mNetType = netType;
        mCacheVideo = cacheVideo;
        mHttpHeader = httpHeader;
        mMediaType = mediaType;
    }

    public MediaInfo(String url, String vid, boolean isAntiChain, @NetStateType int netType, boolean cacheVideo, HashMap<String, String> httpHeader) {
        this.url = url;
        mVId = vid;
        mIsAntiChain = isAntiChain;
        mNetType = netType;
        mCacheVideo = cacheVideo;
        mHttpHeader = httpHeader;
    }

    public MediaInfo(String url, String vid, boolean isAntiChain) {
        this(url, vid, isAntiChain, 1, false, null);
    }

    /**
     * Builds an entry by vid only, with an empty url and anti-chain turned on.
     */
    public MediaInfo(String vid) {
        this("", vid, true, 1, false, null);
    }

    /**
     * Told apart from the single-argument constructor only by arity. Here the first String is the
     * url and the second goes to id, not to the vid, which is left empty.
     */
    public MediaInfo(String url, String id) {
        this(url, "", true, 1, false, null);
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNetType() {
        return mNetType;
    }

    public void setNetType(int netType) {
        mNetType = netType;
    }

    public boolean isCacheVideo() {
        return mCacheVideo;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public HashMap<String, String> getHttpHeader() {
        return mHttpHeader;
    }

    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public int getMediaType() {
        return mMediaType;
    }

    /**
     * @return sessionId
     */
    public String getSessionId() {
        return sessionid;
    }

    /**
     * @param sessionId sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionid = sessionId;
    }

    public boolean isMobileNet() {
        return isMobileNet;
    }

    public void setMobileNet(boolean mobileNet) {
        isMobileNet = mobileNet;
    }

    public float getPreCacheRatio() {
        return mPreCacheRatio;
    }

    public void setPreCacheRatio(float preCacheRatio) {
        mPreCacheRatio = preCacheRatio;
    }

    /**
     * @return 获取业务线ID
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * @param sid 设置业务线ID
     */
    public void setServiceId(String sid) {
        serviceId = sid;
    }

    /**
     * Creates the header map on first use, so it works after any constructor that passed null. A
     * repeated key replaces the earlier value, as HashMap.put does.
     */
    public void addHead(String key, String value) {
        if (mHttpHeader == null) {
            mHttpHeader = new HashMap<>();
        }
        mHttpHeader.put(key, value);
    }
}
