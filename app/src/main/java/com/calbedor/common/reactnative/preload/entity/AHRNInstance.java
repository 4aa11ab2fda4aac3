/*
 * Holds one ReactInstanceManager together with its bundle details and the bookkeeping the preload
 * code reads: lifecycle state, last-use time, hit count, retain count and a used flag. The state
 * starts at STATE_IDLE and changes only through setCurrentState, and isPreLoaded, isBusinessLoaded
 * and isError test it against one value each. increaseRetainCount sets hasBeenUsed once the count
 * turns positive. Nothing here clears that flag, so it records whether the instance was ever
 * retained, not whether it is retained now.
 */
package com.calbedor.common.reactnative.preload.entity;

import com.facebook.react.ReactInstanceManager;

public class AHRNInstance {

    private ReactInstanceManager instance;
    private String moduleName;  //rn项目注册的主名字
    private String bundleName;  // bundle的文件名
    private String version;  //业务bundle的版本
    private long fileSize;  //业务bundle的文件大小
    private long createdTime; //创建时间戳

    /**
     * Starts at STATE_IDLE, so a freshly built object reads false from isPreLoaded,
     * isBusinessLoaded and isError alike.
     */
    private RNInstanceState currentState = RNInstanceState.STATE_IDLE; //预存状态
    private long lastUsedTime;  //最后使用时间
    private int hitCounts;//命中次数
    /**
     * Neither setRetainCount nor decreaseRetainCount clamps this value, so it goes below zero if
     * decreases outnumber increases.
     */
    private int retainCount; //引用次数
    /**
     * No setter exists; only increaseRetainCount writes this flag, and only ever to true.
     */
    private boolean hasBeenUsed;  //是否已经被使用过


    public enum RNInstanceState {
        //准备中
        STATE_IDLE,
        //正在预存中
        STATE_PRELOADING,
        //预存成功
        STATE_PRELOADED,
        //实例已经被业务bundle进行加载
        STATE_BUSINESS_LOADED,
        //实例有异常
        STATE_ERROR,
        //实例进入回收
        STATE_RECYCLED
    }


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
     * Uses the wall-clock milliseconds of System.currentTimeMillis, while setLastUsedTime stores
     * whatever value the caller passes.
     */
    public void setLastUsedTimeNow() {
        long now = System.currentTimeMillis();
        this.lastUsedTime = now;

    }

    public void setLastUsedTime(long usedTime) {
        this.lastUsedTime = usedTime;
    }

    public int getHitCounts() {
        return hitCounts;
    }


    public void increaseHitCounts() {
        this.hitCounts++;
    }

    public void setHitCounts(int hitCounts) {
        this.hitCounts = hitCounts;
    }


    /**
     * Each check is an exact match, so an instance in STATE_PRELOADING or STATE_RECYCLED reads
     * false from all three.
     */
    public boolean isBusinessLoaded() {
        return currentState == RNInstanceState.STATE_BUSINESS_LOADED;
    }


    public boolean isPreLoaded() {
        return currentState == RNInstanceState.STATE_PRELOADED;
    }

    public boolean isError() {
        return currentState == RNInstanceState.STATE_ERROR;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getRetainCount() {
        return retainCount;
    }

    /**
     * 设置引用次数
     *
     * @param retainCount
     */
    public void setRetainCount(int retainCount) {
        this.retainCount = retainCount;
    }

    /**
     * 增加引用次数
     */
    public void increaseRetainCount() {
        this.retainCount++;
        // The flag follows the count after the increment, so from 0 one call gives 1 and sets
        // hasBeenUsed, but from -1 one call gives 0 and leaves the flag unchanged.
        if (this.retainCount > 0)
            hasBeenUsed = true;
    }

    /**
     * 降低引用次数
     */
    public void decreaseRetainCount() {
        // Leaves hasBeenUsed alone, so an instance whose count falls back to 0 still reports that
        // it was used.
        this.retainCount--;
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


    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isHasBeenUsed() {
        return hasBeenUsed;
    }

    @Override
    public String toString() {
        // Leaves out createdTime and hasBeenUsed, so two objects that differ only in those fields
        // print the same text.
        return "AHRNInstance{" +
                "instance=" + instance +
                ", moduleName='" + moduleName + '\'' +
                ", bundleName='" + bundleName + '\'' +
                ", version='" + version + '\'' +
                ", currentState=" + currentState +
                ", lastUsedTime=" + lastUsedTime +
                ", hitCounts=" + hitCounts +
                ", retainCount=" + retainCount +
                ", fileSize=" + fileSize +
                '}';
    }
}
