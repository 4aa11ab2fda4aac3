/*
 * Tracks one ReactInstanceManager through its lifecycle. It records the package, bundle and
 * version the instance serves, its current RNInstanceState, its last-use time, a hit count and a
 * non-negative retain count. It also keeps the list of bundles loaded into the instance. The
 * availability checks read only currentState, so callers must move the state along for those
 * checks to reflect the instance.
 */
package com.calbedor.common.ahrnpreload.entity;

import com.facebook.react.ReactInstanceManager;

import java.util.ArrayList;

/**
 * des:记录RN instance的信息
 */
public class AHRNInstance {

    /**
     * The wrapped React instance; stays null until setInstance is called.
     */
    private ReactInstanceManager instance;

    //包名
    private String packageName;

    //业务名
    private String bundleName;

    //bundle版本
    private String version;

    //当前instance状态
    private RNInstanceState currentState = RNInstanceState.STATE_IDLE;

    //当前instance最近使用时间
    private long lastUsedTime;

    //Instance命中次数
    private int hitCounts;

    //Instance被保持的数量
    private int retainCount;

    private long fileSize;

    //是否可以加载bundle，默认为true
    private boolean loadBundleEnable = true;

    //当前instance已经加载的bundle
    private ArrayList<AHRNBundleInfo> bundleInfos = new ArrayList<>();

    public ReactInstanceManager getInstance() {
        return instance;
    }

    public void setInstance(ReactInstanceManager instance) {
        this.instance = instance;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public RNInstanceState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(RNInstanceState currentState) {
        this.currentState = currentState;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    /**
     * Uses wall-clock milliseconds, so values are comparable with other System.currentTimeMillis
     * readings.
     */
    public void setLastUsedTimeNow() {
        this.lastUsedTime = System.currentTimeMillis();
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public int getHitCounts() {
        return hitCounts;
    }

    /**
     * Adds one per hit; only setHitCounts resets or lowers the count.
     */
    public void increaseHitCounts() {
        this.hitCounts++;
    }

    public void setHitCounts(int hitCounts) {
        this.hitCounts = hitCounts;
    }

    /**
     * Only the business-loaded and pre-recycled states count as usable; a merely preloaded
     * instance returns false here and is checked with isPreLoaded instead.
     */
    public boolean isRNInstanceAvailable() {
        return currentState == AHRNInstance.RNInstanceState.STATE_BUSINESS_LOADED ||
                currentState == RNInstanceState.STATE_BUSINESS_PRE_RECYCLED;
    }

    public boolean isPreLoaded() {
        return currentState == RNInstanceState.STATE_PRELOADED;
    }

    public boolean isError() {
        return currentState == RNInstanceState.STATE_ERROR;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ArrayList<AHRNBundleInfo> getBundleInfos() {
        return bundleInfos;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up in this instance.
     */
    public void setBundleInfos(ArrayList<AHRNBundleInfo> bundleInfos) {
        this.bundleInfos = bundleInfos;
    }

    /**
     * Counts list entries, so a bundle added twice counts twice.
     */
    public int getLoadedBundleCount() {
        return bundleInfos.size();
    }

    /**
     * Nulls are dropped, but duplicates are not checked and are appended again.
     */
    public void addBundleInfo(AHRNBundleInfo bundleInfo) {
        if (bundleInfo != null) {
            bundleInfos.add(bundleInfo);
        }
    }

    /**
     * Uses ArrayList.contains, which relies on equals; AHRNBundleInfo does not override it, so
     * this matches the same object, not an equal-looking one.
     */
    public boolean containsBundleInfo(AHRNBundleInfo bundleInfo) {
        if (bundleInfo != null) {
            return bundleInfos.contains(bundleInfo);
        } else {
            return false;
        }
    }

    public boolean isLoadBundleEnable() {
        return loadBundleEnable;
    }

    public void setLoadBundleEnable(boolean loadBundleEnable) {
        this.loadBundleEnable = loadBundleEnable;
    }

    public int getRetainCount() {
        return retainCount;
    }

    public void setRetainCount(int retainCount) {
        this.retainCount = retainCount;
    }

    /**
     * A negative count is reset to zero first, so -2 becomes 1.
     */
    public void increaseRetainCount() {
        if (retainCount < 0) {
            retainCount = 0;
        }
        retainCount++;
    }

    /**
     * Never goes below zero; at zero the call has no effect.
     */
    public void decreaseRetainCount() {
        if (retainCount > 0) {
            retainCount--;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "AHRNInstance{" +
                "instance=" + instance +
                ", packageName='" + packageName + '\'' +
                ", bundleName='" + bundleName + '\'' +
                ", version='" + version + '\'' +
                ", currentState=" + currentState +
                ", lastUsedTime=" + lastUsedTime +
                ", hitCounts=" + hitCounts +
                ", retainCount=" + retainCount +
                ", fileSize=" + fileSize +
                ", loadBundleEnable=" + loadBundleEnable +
                ", bundleInfos=" + bundleInfos +
                '}';
    }

    /**
     * Lifecycle states; a new instance starts in STATE_IDLE, and isRNInstanceAvailable,
     * isPreLoaded and isError test against these values.
     */
    public enum RNInstanceState {
        //空闲，默认状态
        STATE_IDLE,

        //预加载中
        STATE_PRELOADING,

        //预加载完成
        STATE_PRELOADED,

        //已经加载业务bundle
        STATE_BUSINESS_LOADED,

        //预回收状态
        STATE_BUSINESS_PRE_RECYCLED,

        //初始化失败
        STATE_ERROR,

        //已回收
        STATE_RECYCLED
    }

}
