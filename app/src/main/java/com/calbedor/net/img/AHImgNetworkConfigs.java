/*
 * Holds process-wide settings for image network requests in one instance created at class load:
 * lists of start and retry interceptors and overall request monitors, plus switches for retry on
 * failure (off by default), HTTPDNS (on by default) and debug logging. The getters return the live
 * lists, so callers see later additions and removals. The lists are plain ArrayLists, so changing
 * one while another thread iterates it needs outside coordination.
 */
package com.calbedor.net.img;

import java.util.ArrayList;
import java.util.List;

public class AHImgNetworkConfigs {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AHImgNetworkConfigs sAHImgNetworkConfigs = new AHImgNetworkConfigs();
    
    private List<StartRequestInterceptor> mStartRequestInterceptors = new ArrayList<>();
    private List<RetryRequestInterceptor> mRetryRequestInterceptors = new ArrayList<>();    
    private List<OverallRequestMonitor> mOverallRequestMonitors = new ArrayList<>();
    
    //失败重试启用开关，默认关闭
    private boolean mRetryOnFailureEnabled = false;
    
    //HTTPDNS功能开关
    private boolean mHttpDNSEnabled = true;

    private AHImgNetworkConfigs() {
    }

    public static AHImgNetworkConfigs getInstance() {
        return sAHImgNetworkConfigs;
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it alter the shared
     * configuration.
     */
    public List<StartRequestInterceptor> getOverallStartRequestInterceptors() {
        return mStartRequestInterceptors;
    }

    public void addOverallStartRequestInterceptor(StartRequestInterceptor interceptor) {
        mStartRequestInterceptors.add(interceptor);
    }

    public List<RetryRequestInterceptor> getOverallRetryRequestInterceptors() {
        return mRetryRequestInterceptors;
    }

    public void addOverallRetryRequestInterceptor(RetryRequestInterceptor interceptor) {
        mRetryRequestInterceptors.add(interceptor);
    }

    public List<OverallRequestMonitor> getOverallRequestMonitors() {
        return mOverallRequestMonitors;
    }

    public void addOverallRequestMonitor(OverallRequestMonitor monitor) {
        mOverallRequestMonitors.add(monitor);
    }

    /**
     * Removes the first entry equal to monitor and does nothing if it is absent.
     */
    public void remOverallRequestMonitor(OverallRequestMonitor monitor) {
    	mOverallRequestMonitors.remove(monitor);
    }

    public boolean isRetryOnFailureEnabled() {
        return mRetryOnFailureEnabled;
    }

    public void setRetryOnFailureEnabled(boolean mRetryOnFailureEnabled) {
        this.mRetryOnFailureEnabled = mRetryOnFailureEnabled;
    }

    public boolean isHttpDNSEnabled() {
        return mHttpDNSEnabled;
    }

    public void setHttpDNSEnabled(boolean mHttpDNSEnabled) {
        this.mHttpDNSEnabled = mHttpDNSEnabled;
    }

    /**
     * Writes a static flag on LogUtil, so the setting is global and is not stored on this
     * instance.
     */
    public void setDebugLogEnabled(boolean sLogEnable) {
        LogUtil.sLogEnable = sLogEnable;
    }
    
}
