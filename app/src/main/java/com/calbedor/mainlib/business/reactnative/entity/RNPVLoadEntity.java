/*
 * Records the timing of one bundle load for a module: an overall load start and end held as long
 * values, plus start and end marks for the path, download and unzip phases of the common bundle
 * and the page bundle, held as strings. Callers fill it through setters in any order, and nothing
 * checks that an end comes after its start or that a string holds a number. toString writes every
 * field out for logging.
 */
package com.calbedor.mainlib.business.reactnative.entity;

public class RNPVLoadEntity {
    /**
     * Primitive long, so a load time that was never set reads 0, while the string phase marks stay
     * null until set.
     */
    private long bundleLoadStartTime;
    private long bundleLoadEndTime;
    private String moduleName;
    private String bundleName;
    private String bundleVersion;
    /**
     * Phase marks are strings, so working out a phase length, such as end minus start, needs them
     * parsed to numbers first.
     */
    private String bundleCommonLoadEndTime;
    private String bundleCommonPathStartTime;
    private String bundleCommonPathEndTime;
    private String bundlePathStartTime;
    private String bundlePathEndTime;
    /**
     * Starts as the string "0" instead of null, the only string field in this class with a
     * default.
     */
    private String bundleDownLoadInfo = "0";
    private String bundleCommonDownloadStartTime;
    private String bundleCommonDownloadEndTime;
    private String bundleCommonUnzipStartTime;
    private String bundleCommonUnzipEndTime;

    /**
     * Returns 0 when no start was set, which reads the same as a real start of 0.
     */
    public long getBundleLoadStartTime() {
        return bundleLoadStartTime;
    }

    /**
     * Takes a long, unlike the phase setters below, which take strings.
     */
    public void setBundleLoadStartTime(long bundleLoadStartTime) {
        this.bundleLoadStartTime = bundleLoadStartTime;
    }

    public long getBundleLoadEndTime() {
        return bundleLoadEndTime;
    }

    public void setBundleLoadEndTime(long bundleLoadEndTime) {
        this.bundleLoadEndTime = bundleLoadEndTime;
    }

    /**
     * Module and bundle names are stored as given; an empty or null name is kept without
     * complaint.
     */
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getBundleCommonLoadEndTime() {
        return bundleCommonLoadEndTime;
    }

    public void setBundleCommonLoadEndTime(String bundleCommonLoadEndTime) {
        this.bundleCommonLoadEndTime = bundleCommonLoadEndTime;
    }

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
     * Returns "0" until a setter replaces it; passing null to the setter makes it null.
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
        // Numbers print bare and strings print inside single quotes; Java string concatenation
        // turns null into the text null, so an unset moduleName prints as moduleName='null' and a
        // fresh object shows bundleDownLoadInfo='0'.
        return "RNPVLoadEntity{" +
                "bundleLoadStartTime=" + bundleLoadStartTime +
                ", bundleLoadEndTime=" + bundleLoadEndTime +
                ", moduleName='" + moduleName + '\'' +
                ", bundleName='" + bundleName + '\'' +
                ", bundleVersion='" + bundleVersion + '\'' +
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
