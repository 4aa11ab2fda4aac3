/*
 * Holds client-wide settings in one lazily created singleton: a debug flag, client and server
 * version strings, a pack-time string and several deprecated values, each exposed through a plain
 * getter and setter. The static DEVICE_NAME string is built from device build data and the
 * singleton's client version when the class is first initialized.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.os.Build;

public class AHClientConfig {
    /**
     * Joins model, OS release, a fixed tag and the client version with tab characters, e.g.
     * model<TAB>release<TAB>tag<TAB>7.3.0. It is computed once during class initialization, so a
     * later setAhClientVersion call does not change it.
     */
    public static final String DEVICE_NAME = Build.MODEL + "\t" + Build.VERSION.RELEASE + "\t" + "autohome" + "\t" + getInstance().getAhClientVersion();

    /**
     * Holder class: the JVM initializes it, and so creates the instance, only on the first
     * getInstance call, and class initialization guarantees that creation happens once.
     */
    private static class AHClientConfigInstance {
        private static final AHClientConfig mAHClientConfig = new AHClientConfig();
    }

    private AHClientConfig() {
    }

    public static AHClientConfig getInstance() {
        return AHClientConfigInstance.mAHClientConfig;
    }

    private boolean isDebug = true;
    @Deprecated
    private boolean isActivityAPK = false;
    @Deprecated
    private String activityID = "1534";
    private String ahClientVersion = "7.3.0";
    /**
     * Takes the client version's value at construction; changing ahClientVersion afterwards leaves
     * this field at 7.3.0 until setAhClientServerVersion is called.
     */
    private String ahClientServerVersion = ahClientVersion;
    /**
     * 开发打包时间
     */
    private String developPackTime = "2016-02-19 16:25";
    @Deprecated
    private String URLVersion = "5.9.0";
    @Deprecated
    private String VVsersion = "5.7.0";
    @Deprecated
    private boolean isShowVideo = true;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Deprecated
    public boolean isActivityAPK() {
        return isActivityAPK;
    }

    @Deprecated
    public void setActivityAPK(boolean isActivityAPK) {
        this.isActivityAPK = isActivityAPK;
    }

    @Deprecated
    public String getActivityID() {
        return activityID;
    }

    @Deprecated
    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getAhClientVersion() {
        return ahClientVersion;
    }

    public void setAhClientVersion(String ahClientVersion) {
        this.ahClientVersion = ahClientVersion;
    }

    public String getAhClientServerVersion() {
        return ahClientServerVersion;
    }

    public void setAhClientServerVersion(String ahClientServerVersion) {
        this.ahClientServerVersion = ahClientServerVersion;
    }

    @Deprecated
    public String getURLVersion() {
        return URLVersion;
    }

    @Deprecated
    public void setURLVersion(String URLVersion) {
        this.URLVersion = URLVersion;
    }

    @Deprecated
    public String getVVsersion() {
        return VVsersion;
    }

    @Deprecated
    public void setVVsersion(String VVsersion) {
        this.VVsersion = VVsersion;
    }

    @Deprecated
    public boolean isShowVideo() {
        return isShowVideo;
    }

    @Deprecated
    public void setShowVideo(boolean isShowVideo) {
        this.isShowVideo = isShowVideo;
    }

    public String getDevelopPackTime() {
        return developPackTime;
    }

    public void setDevelopPackTime(String developPackTime) {
        this.developPackTime = developPackTime;
    }
}
