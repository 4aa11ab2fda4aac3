/*
 * Holds the description of one bundle: its names, file path, version, size, environment id, hold
 * type and a retain counter. It also derives a lookup key from those fields. The key is built
 * lazily and cached. The retain counter is kept from dropping below zero by its increment and
 * decrement methods.
 */
package com.calbedor.common.ahrnpreload.entity;

import android.text.TextUtils;

/**
 * bundle info
 */

public class AHRNBundleInfo {

    //模块名
    private String bundleName;

    //包名
    private String packageName;

    //绝对地址
    private String absoluteFilePath;

    /**
     * Cached lookup key; stays empty until getBundleKey builds it or setBundleKey stores a
     * non-empty value.
     */
    private String bundleKey;

    private String version;

    //当前Bundle被保持的数量
    private int retainCount;

    private long fileSize;

    private String envId;

    //bundle 保持状态
    private AHRNManagerHoldType holdType;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Builds the key only on the first call that finds it empty and then reuses it, so later
     * changes to name, version or hold type do not change an existing key.
     */
    public String getBundleKey() {
        if (TextUtils.isEmpty(bundleKey)) {
            bundleKey = createBundleKey();
        }
        return bundleKey;
    }

    /**
     * Null or empty input is ignored, so this setter can replace a key but never clear one.
     */
    public void setBundleKey(String bundleKey) {
        if (!TextUtils.isEmpty(bundleKey)) {
            this.bundleKey = bundleKey;
        }
    }

    private String createBundleKey() {
        // Joins four fields with underscores; null fields become the text "null", so packageName
        // "p", bundleName "b", version "1" and no hold type give "p_b_1_null".
        return packageName + "_" + bundleName + "_" + version + "_" + holdType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getRetainCount() {
        return retainCount;
    }

    public void setRetainCount(int retainCount) {
        this.retainCount = retainCount;
    }

    /**
     * A negative count is reset to zero before adding, so a count of -3 becomes 1, not -2.
     */
    public void increaseRetainCount() {
        if (retainCount < 0) {
            retainCount = 0;
        }
        retainCount++;
    }

    /**
     * Stops at zero; calling this at zero leaves the count unchanged.
     */
    public void decreaseRetainCount() {
        if (retainCount > 0) {
            retainCount--;
        }
    }

    public String getEnvId() {
        return envId;
    }

    public void setEnvId(String envId) {
        this.envId = envId;
    }

    public AHRNManagerHoldType getHoldType() {
        return holdType;
    }

    public void setHoldType(AHRNManagerHoldType holdType) {
        this.holdType = holdType;
    }

    @Override
    public String toString() {
        // Prints the bundleKey field directly, so it shows null until getBundleKey or setBundleKey
        // has filled it.
        return "AHRNBundleInfo{" +
                "bundleName='" + bundleName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", absoluteFilePath='" + absoluteFilePath + '\'' +
                ", bundleKey='" + bundleKey + '\'' +
                ", version='" + version + '\'' +
                ", retainCount=" + retainCount +
                ", fileSize=" + fileSize +
                ", envId='" + envId + '\'' +
                ", holdType=" + holdType +
                '}';
    }
}
