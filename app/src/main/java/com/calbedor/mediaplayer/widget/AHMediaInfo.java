/*
 * Value holder describing one video to play: its URI, whether to cache it and under which key,
 * custom HTTP headers, looping, and an extra bundle marked as unsupported. The constructors form a
 * chain that fills omitted arguments with defaults (no caching, no headers, no looping, null key)
 * and ends in the six-argument constructor, the only constructor that assigns fields. Setters
 * change the same instance, and isM3u8Type derives the stream kind from the URI text.
 */
package com.calbedor.mediaplayer.widget;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 视频信息
 *
 */

public class AHMediaInfo {

    private Uri     mUri;
    private boolean mCacheVideo;
    private Bundle                   mExtra;
    private HashMap<String, String > mHttpHeader;
    private boolean mIsLooping;
    private String mCacheKey;


    /**
     * 视频信息
     * @param uri http url or local file url
     * @param cacheVideo true:缓存 false:不缓存
     * @param extra not support
     * @param httpHeader 自定义请求heander  null表示无效
     * @param looping mediaplayer中是否需要循环播放
     * @param cacheKey 视频的key,==null,取href最后为缓存文件名，==非null，直接设置点播文件名key
     */
    public AHMediaInfo(Uri uri, boolean cacheVideo, Bundle extra,
                       HashMap<String, String> httpHeader, boolean looping,String cacheKey) {
        mUri = uri;
        mCacheVideo = cacheVideo;
        mExtra = extra;
        mHttpHeader = httpHeader;
        mIsLooping = looping;
        mCacheKey = cacheKey;
    }

    public AHMediaInfo(Uri uri, boolean cacheVideo, Bundle extra,
            HashMap<String, String> httpHeader, boolean looping) {
        this(uri, cacheVideo, extra, httpHeader,looping,null);
    }

    /**
     * Passes null instead of the given extra bundle, and false for looping, so a bundle given here
     * is not stored.
     */
    public AHMediaInfo(Uri uri, boolean cacheVideo, Bundle extra,
            HashMap<String, String> httpHeader) {
        this(uri, cacheVideo, null,  httpHeader,false);
    }

    public AHMediaInfo(Uri uri, boolean cacheVideo,HashMap<String, String> httpHeader) {
        this(uri, cacheVideo, null,httpHeader);
    }
    public AHMediaInfo(Uri uri, boolean cacheVideo) {
        this(uri, cacheVideo,null,null);
    }
    public AHMediaInfo(Uri uri,HashMap<String, String> httpHeader) {
        this(uri, false,null,httpHeader);
    }
    public AHMediaInfo(Uri uri) {
        this(uri, false,null,null);
    }

    /**
     * Parses the string with Uri.parse, which does not validate it, so any text is accepted as a
     * URI.
     */
    public AHMediaInfo(String uri) {  this(Uri.parse(uri), false,null,null);  }


    //=============================getter and setter ====================================


    public boolean isCacheVideo() { return mCacheVideo; }

    public void setCacheVideo(boolean cacheVideo) {
        mCacheVideo = cacheVideo;
    }

    public String getCacheKey() {   return mCacheKey;   }

    public void setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Deprecated
    public Bundle getExtra() {
        return mExtra;
    }

    @Deprecated
    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    public void setHttpHeader(HashMap<String, String> header) { this.mHttpHeader =  header; }

    public HashMap<String, String> getHttpHeader() { return mHttpHeader; }

    /**
     * Creates the header map on first use. A map passed to a constructor or to setHttpHeader is
     * kept as the same reference, so entries added here also show up in the caller's map.
     */
    public void addHead(String key, String value) {
        if (mHttpHeader == null)
            mHttpHeader = new HashMap<>();
        mHttpHeader.put(key, value);
    }

    public boolean getIsLooping() {
        return mIsLooping;
    }

    public void setLooping(boolean looping) {
        this.mIsLooping = looping;
    }

    /**
     * 视频地址是否后缀 m3u8
     * @return  true 是，false不是
     */
    public boolean isM3u8Type(){
        // Case-sensitive suffix test on the whole URI string. A null URI gives false, as does
        // anything after the extension: a/b.m3u8 gives true, while a/b.m3u8?t=1 and a/b.M3U8 give
        // false.
        if(mUri!=null && !TextUtils.isEmpty(mUri.toString()) && mUri.toString().endsWith(".m3u8") ){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "AHMediaInfo{" +
                "mUri=" + mUri +
                ", mCacheVideo=" + mCacheVideo +
                ", mExtra=" + mExtra +
                ", mHttpHeader=" + mHttpHeader +
                ", mIsLooping=" + mIsLooping +
                '}';
    }
}
