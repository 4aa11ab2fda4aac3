/*
 * Holds WebView cache and URL-loading settings in a mutable object whose setters, except
 * setUseCustomView, return this so calls can be chained. Getters return stored values as is,
 * except the cache path, which falls back to a fixed folder under external storage when unset.
 * Setting a path also creates its res subfolder on disk.
 */
package com.calbedor.webview.config;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class WebViewConfig {
    //save the cache address
    private String mCachePath;
    //cache expire value default:24h
    public static final long DEFAULT_CACHE_EXPIRE_VALIDITY = 86400000;
    public static final long DEFAULT_CACHE_MAX_STORAGE = 51200;
    /**
     * Expiry is in milliseconds: 24 h × 3600 s × 1000 ms gives the 86400000 default.
     */
    private long mCacheExpireValidity = DEFAULT_CACHE_EXPIRE_VALIDITY;
    /**
     * Starts at 0 until setmCacheMaxStorage is called; DEFAULT_CACHE_MAX_STORAGE is not applied
     * here.
     */
    private long mCacheMaxStorage;
    private String[] mCacheFilter;
    private boolean isShouldOverLoadingURL = true;
    /**
     * -1 equals WebSettings.LOAD_DEFAULT, the default named in setmCacheMode's comment.
     */
    private int mCacheMode = -1;
    private boolean mCacheEnable = true;
    private boolean isUseCustomView = false;
    public long getmCacheExpireValidity() {
        return mCacheExpireValidity;
    }

    public WebViewConfig setmCacheExpireValidity(long mCacheExpireValidity) {
        this.mCacheExpireValidity = mCacheExpireValidity;
        return this;
    }

    public WebViewConfig setmCacheMaxStorage(long mCacheMaxStorage) {
        this.mCacheMaxStorage = mCacheMaxStorage;
        return this;
    }

    /**
     * @param mCacheFilter filter
     * such as use String[] aa = { ".jpg", ".png", ".js", ".css" }
     * @return this config
     */
    public WebViewConfig setmCacheFilter(String[] mCacheFilter) {
        this.mCacheFilter = mCacheFilter;
        return this;
    }

    public String[] getCacheFilter(){
        return mCacheFilter;
    }
    /**
     * <p>Sets whether URL loading should be overridden. The default is true.</p>
     *
     * @param isShouldOverLoadingURL
     *            default is true;
     * @return this config
     */
    public WebViewConfig setShouldOverLoadingURL(boolean isShouldOverLoadingURL) {
        this.isShouldOverLoadingURL = isShouldOverLoadingURL;
        return this;
    }

    /**
     * default is LOAD_DEFAULT
     * LOAD_DEFAULT
     * LOAD_CACHE_ELSE_NETWORK
     * LOAD_NO_CACHE
     * LOAD_CACHE_ONLY
     * @param mCacheMode
     * @return this config
     */
    public WebViewConfig setmCacheMode(int mCacheMode){
        this.mCacheMode = mCacheMode;
        return this;
    }

    public int getCacheMode(){
        return mCacheMode;
    }

    public long getmCacheMaxStorage() {
        return mCacheMaxStorage;
    }

    public boolean isShouldOverLoadingURL() {
        return isShouldOverLoadingURL;
    }

    public boolean ismCacheEnable() {
        return mCacheEnable;
    }

    public WebViewConfig setmCacheEnable(boolean mCacheEnable) {
        this.mCacheEnable = mCacheEnable;
        return this;
    }

    public String getmCachePath() {
        // TextUtils.isEmpty treats null and "" alike, so either yields the fallback, which is
        // rebuilt on each call rather than stored.
        if(TextUtils.isEmpty(mCachePath)){
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/autohomemain/cache";
        }
        return this.mCachePath;
    }

    public WebViewConfig setmCachePath(String mCachePath) {
        this.mCachePath = mCachePath;
        // The res folder is created at once, with any missing parents; the mkdirs result is
        // ignored, so a failed create goes unreported.
        File file = new File(mCachePath + "/res");
        if (!file.exists()) {
            file.mkdirs();
        }
        return this;
    }
    public boolean isUseCustomView() {
        return isUseCustomView;
    }

    /**
     * Returns void, so unlike the other setters it cannot be chained.
     */
    public void setUseCustomView(boolean isUseCustomView) {
        this.isUseCustomView = isUseCustomView;
    }
}
