/*
 * Carries a wider set of bundle loading figures for a module than RNPVLoadEntity: network type,
 * bundle version and names, start and end marks for download, unzip, config load, bundle load and
 * render, current memory, error details and the same common and page bundle phase marks. Every
 * field is a String, load times included, so no value here is checked or converted and unset
 * fields read null. The class is a plain holder filled through setters in any order, and toString
 * writes all fields out for logging.
 */
package com.calbedor.mainlib.business.reactnative.entity;

public class RnESNewEntity {
    //网络类型
    private String network;
    /**
     * Version and names are stored as given, with no check for null or empty text.
     */
    private String bundleVersion;
    private String bundleName;
    private String moduleName;
    /**
     * Download and unzip marks for the bundle itself; the bundleCommon fields further down hold
     * the same phases for the common bundle, so the two sets are filled separately.
     */
    private String bundleDownloadStartTime;
    private String bundleDownloadEndTime;
    private String bundleUnzipStartTime;
    private String bundleUnzipEndTime;
    /**
     * Config load marks sit between unzip and bundle load in field order, but the class does not
     * enforce any order; it only stores what the caller sets.
     */
    private String configLoadStartTime;
    private String configLoadEndTime;
    /**
     * Bundle load marks are String here, while RNPVLoadEntity keeps them as long, so copying
     * between the two needs a conversion such as String.valueOf(long), which turns 1500 into
     * "1500".
     */
    private String bundleLoadStartTime;
    private String bundleLoadEndTime;
    /**
     * Render marks, like the others, are kept as given; an end earlier than its start would be
     * stored without complaint.
     */
    private String renderStartTime;
    private String renderEndTime;
    /**
     * Memory reading held as text; this class sets no unit or format for it.
     */
    private String currentMemory;
    /**
     * Error fields stay null unless a setter is called; nothing in the class fills them.
     */
    private String subErrorType;
    private String errorInfo;
    /**
     * Stored independently of errorInfo; the class never derives one from the other, so the two
     * agree only if callers keep them in step.
     */
    private String md5_errorInfo;
    private String bundleCommonLoadStartTime;
    private String bundleCommonLoadEndTime;
    private String bundleCommonPathStartTime;
    private String bundleCommonPathEndTime;
    private String bundlePathStartTime;
    private String bundlePathEndTime;
    /**
     * Starts as "0" rather than null, the only field in this class with a default value.
     */
    private String bundleDownLoadInfo = "0";
    private String bundleCommonDownloadStartTime;
    private String bundleCommonDownloadEndTime;
    private String bundleCommonUnzipStartTime;
    private String bundleCommonUnzipEndTime;


    /**
     * Returns null until setNetwork is called.
     */
    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBundleDownloadStartTime() {
        return bundleDownloadStartTime;
    }

    public void setBundleDownloadStartTime(String bundleDownloadStartTime) {
        this.bundleDownloadStartTime = bundleDownloadStartTime;
    }

    public String getBundleDownloadEndTime() {
        return bundleDownloadEndTime;
    }

    public void setBundleDownloadEndTime(String bundleDownloadEndTime) {
        this.bundleDownloadEndTime = bundleDownloadEndTime;
    }

    public String getBundleUnzipStartTime() {
        return bundleUnzipStartTime;
    }

    public void setBundleUnzipStartTime(String bundleUnzipStartTime) {
        this.bundleUnzipStartTime = bundleUnzipStartTime;
    }

    public String getBundleUnzipEndTime() {
        return bundleUnzipEndTime;
    }

    public void setBundleUnzipEndTime(String bundleUnzipEndTime) {
        this.bundleUnzipEndTime = bundleUnzipEndTime;
    }

    public String getConfigLoadStartTime() {
        return configLoadStartTime;
    }

    public void setConfigLoadStartTime(String configLoadStartTime) {
        this.configLoadStartTime = configLoadStartTime;
    }

    public String getConfigLoadEndTime() {
        return configLoadEndTime;
    }

    public void setConfigLoadEndTime(String configLoadEndTime) {
        this.configLoadEndTime = configLoadEndTime;
    }

    public String getBundleLoadStartTime() {
        return bundleLoadStartTime;
    }

    /**
     * Takes a String, so a numeric start must be turned into text by the caller first.
     */
    public void setBundleLoadStartTime(String bundleLoadStartTime) {
        this.bundleLoadStartTime = bundleLoadStartTime;
    }

    public String getBundleLoadEndTime() {
        return bundleLoadEndTime;
    }

    public void setBundleLoadEndTime(String bundleLoadEndTime) {
        this.bundleLoadEndTime = bundleLoadEndTime;
    }

    public String getRenderStartTime() {
        return renderStartTime;
    }

    public void setRenderStartTime(String renderStartTime) {
        this.renderStartTime = renderStartTime;
    }

    public String getRenderEndTime() {
        return renderEndTime;
    }

    /**
     * Setting the end leaves the start untouched; each mark is set on its own.
     */
    public void setRenderEndTime(String renderEndTime) {
        this.renderEndTime = renderEndTime;
    }

    public String getCurrentMemory() {
        return currentMemory;
    }

    public void setCurrentMemory(String currentMemory) {
        this.currentMemory = currentMemory;
    }

    public String getSubErrorType() {
        return subErrorType;
    }

    public void setSubErrorType(String subErrorType) {
        this.subErrorType = subErrorType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Accessor names keep the underscore from the field name, so they read getMd5_errorInfo and
     * setMd5_errorInfo.
     */
    public String getMd5_errorInfo() {
        return md5_errorInfo;
    }

    public void setMd5_errorInfo(String md5_errorInfo) {
        this.md5_errorInfo = md5_errorInfo;
    }

    public String getBundleCommonLoadStartTime() {
        return bundleCommonLoadStartTime;
    }

    public void setBundleCommonLoadStartTime(String bundleCommonLoadStartTime) {
        this.bundleCommonLoadStartTime = bundleCommonLoadStartTime;
    }

    public String getBundleCommonLoadEndTime() {
        return bundleCommonLoadEndTime;
    }

    public void setBundleCommonLoadEndTime(String bundleCommonLoadEndTime) {
        this.bundleCommonLoadEndTime = bundleCommonLoadEndTime;
    }

    /**
     * Common bundle path marks are separate from the page bundle path marks held in
     * bundlePathStartTime and bundlePathEndTime.
     */
    public String getBundleCommonPathStartTime() {
        return bundleCommonPathStartTime;
    }

    public void setBundleCommonPathStartTime(String bundleCommonPathStartTime) {
        this.bundleCommonPathStartTime = bundleCommonPathStartTime;
    }

    public String getBundleCommonPathEndTime() {
        return bundleCommonPathEndTime;
    }

    public void setBundleCommonPathEndTime(String bundleCommonPathEndTime) {
        this.bundleCommonPathEndTime = bundleCommonPathEndTime;
    }

    public String getBundlePathStartTime() {
        return bundlePathStartTime;
    }

    public void setBundlePathStartTime(String bundlePathStartTime) {
        this.bundlePathStartTime = bundlePathStartTime;
    }

    public String getBundlePathEndTime() {
        return bundlePathEndTime;
    }

    public void setBundlePathEndTime(String bundlePathEndTime) {
        this.bundlePathEndTime = bundlePathEndTime;
    }

    /**
     * Returns "0" on a fresh object; setting null replaces the default with null.
     */
    public String getBundleDownLoadInfo() {
        return bundleDownLoadInfo;
    }

    public void setBundleDownLoadInfo(String bundleDownLoadInfo) {
        this.bundleDownLoadInfo = bundleDownLoadInfo;
    }

    public String getBundleCommonDownloadStartTime() {
        return bundleCommonDownloadStartTime;
    }

    /**
     * Common bundle download marks differ from bundleDownloadStartTime above, which belongs to the
     * bundle itself; mixing up the two setters would record the wrong phase.
     */
    public void setBundleCommonDownloadStartTime(String bundleCommonDownloadStartTime) {
        this.bundleCommonDownloadStartTime = bundleCommonDownloadStartTime;
    }

    public String getBundleCommonDownloadEndTime() {
        return bundleCommonDownloadEndTime;
    }

    public void setBundleCommonDownloadEndTime(String bundleCommonDownloadEndTime) {
        this.bundleCommonDownloadEndTime = bundleCommonDownloadEndTime;
    }

    public String getBundleCommonUnzipStartTime() {
        return bundleCommonUnzipStartTime;
    }

    /**
     * Common bundle unzip marks, kept apart from bundleUnzipStartTime in the same way.
     */
    public void setBundleCommonUnzipStartTime(String bundleCommonUnzipStartTime) {
        this.bundleCommonUnzipStartTime = bundleCommonUnzipStartTime;
    }

    public String getBundleCommonUnzipEndTime() {
        return bundleCommonUnzipEndTime;
    }

    public void setBundleCommonUnzipEndTime(String bundleCommonUnzipEndTime) {
        this.bundleCommonUnzipEndTime = bundleCommonUnzipEndTime;
    }

    @Override
    public String toString() {
        // Every field prints inside single quotes because all are strings; a null field shows as
        // the text null, for example network='null', and a fresh object shows
        // bundleDownLoadInfo='0'.
        return "RnESNewEntity{" +
                "network='" + network + '\'' +
                ", bundleVersion='" + bundleVersion + '\'' +
                ", bundleName='" + bundleName + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", bundleDownloadStartTime='" + bundleDownloadStartTime + '\'' +
                ", bundleDownloadEndTime='" + bundleDownloadEndTime + '\'' +
                ", bundleUnzipStartTime='" + bundleUnzipStartTime + '\'' +
                ", bundleUnzipEndTime='" + bundleUnzipEndTime + '\'' +
                ", configLoadStartTime='" + configLoadStartTime + '\'' +
                ", configLoadEndTime='" + configLoadEndTime + '\'' +
                ", bundleLoadStartTime='" + bundleLoadStartTime + '\'' +
                ", bundleLoadEndTime='" + bundleLoadEndTime + '\'' +
                ", renderStartTime='" + renderStartTime + '\'' +
                ", renderEndTime='" + renderEndTime + '\'' +
                ", currentMemory='" + currentMemory + '\'' +
                ", subErrorType='" + subErrorType + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", md5_errorInfo='" + md5_errorInfo + '\'' +
                ", bundleCommonLoadStartTime='" + bundleCommonLoadStartTime + '\'' +
                ", bundleCommonLoadEndTime='" + bundleCommonLoadEndTime + '\'' +
                ", bundleCommonPathStartTime='" + bundleCommonPathStartTime + '\'' +
                ", bundleCommonPathEndTime='" + bundleCommonPathEndTime + '\'' +
                ", bundlePathStartTime='" + bundlePathStartTime + '\'' +
                ", bundlePathEndTime='" + bundlePathEndTime + '\'' +
                ", bundleDownLoadInfo='" + bundleDownLoadInfo + '\'' +
                ", bundleCommonDownloadStartTime='" + bundleCommonDownloadStartTime + '\'' +
                ", bundleCommonDownloadEndTime='" + bundleCommonDownloadEndTime + '\'' +
                ", bundleCommonUnzipStartTime='" + bundleCommonUnzipStartTime + '\'' +
                ", bundleCommonUnzipEndTime='" + bundleCommonUnzipEndTime + '\'' +
                '}';
    }
}
