/*
 * Holds everything needed to download and open one plugin: the package name and scheme that
 * identify it, an optional Bundle of extras, the texts for the mobile-network prompt and the
 * progress bar, and live progress figures. It is a plain holder with public, changeable fields.
 * PluginInfoFactory fills the identity and text fields, and the loading code updates the type,
 * status and progress values while a download runs.
 */
package com.calbedor.mainlib.business.pluginload.bean;

import android.os.Bundle;

import java.io.Serializable;

public class PluginLoadInfoBean implements Serializable {
    /**
     * These package names are matched against the requested package by PluginInfoFactory. The test
     * and tour names have no case of their own there, so they get the default texts.
     */
    public static final String PLUGIN_TEST = "com.calbedor.plugin.test";
    public static final String PLUGIN_TOUR = "com.calbedor.plugin.travelvideo";
    // 官方包摄像头
    public static final String PLUGIN_AHLIVE = "com.calbedor.plugin.ahlive";
    // videochat
    public static final String PLUGIN_VIDEO_CHAT = "com.calbedor.plugin.videochat";
    // 官方 AR小工具
    public static final String PLUGIN_AR_TOOL = "com.calbedor.plugin.artool";
    // 官方 AR星球
    public static final String PLUGIN_AR_SCENE = "com.calbedor.plugin.arscene";
    // 官方 AR游戏
    public static final String PLUGIN_AR_GAME = "com.calbedor.plugin.argame";
    // 官方活体检测
    public static final String PLUGIN_FACE_DETECTOR = "com.calbedor.plugin.facedetector";
    // 小视频拍摄
    public static final String PLUGIN_VIDEO_SHOT = "com.calbedor.plugin.littlevideoshot";
    // 小视频拍摄(新)
    public static final String PLUGIN_VIDEO_SHOT_NEW = "com.calbedor.plugin.microvideo";
    // pdf插件
    public static final String PLUGIN_PDF_VIEWER = "com.calbedor.plugin.pdfviewer";


    /**
     * Values for mDownloadType. That field starts at -1, which matches none of them, until a
     * download mode is chosen.
     */
    public static final int TYPE_DOWN_FRONT = 0;
    public static final int TYPE_DOWN_BG = 1;
    public static final int TYPE_DOWN_CANCLE = 2;
    /**
     * 0: 下载中, 1:下载成功， 2： 下载失败
     */
    public static final int STATUS_DOWNING = 0;
    /**
     * Values for mDownloadStatus, which also starts at -1 and so reads as none of these until a
     * status is set.
     */
    public static final int STATUS_DOWNIED = 1;
    public static final int STATUS_DOWN_FAIL = 2;


    /**
     * 0: 前台下载； 1：后台下载； 2: 取消下载
     */
    public int mDownloadType = -1;
    /**
     * 0: 下载中, 1:下载成功， 2： 下载失败
     */
    public int mDownloadStatus = -1;
    /**
     * packageName
     */
    public String mPackageName;
    /**
     * scheme
     */
    public String mScheme;
    /**
     * Extras passed along when the plugin is opened. It stays null unless the factory is given a
     * non-null Bundle.
     */
    public Bundle mBundle;
    /**
     * 是否支持4G下载
     */
    public boolean mAllow4G = false;
    /**
     * mobile提示弹窗 标题
     */
    public String mMobileDialogTitle;
    /**
     * mobile提示弹窗 内容
     */
    public String mMobileDialogDesc;
    /**
     * progressbar标题
     */
    public String mProgressTitle;
    /**
     * progressbar文案
     */
    public String mProgressDesc;
    /**
     * progressbar进度
     */
    public int mProgressNumber;
    /**
     * 下载总大小
     */
    public double mProgressTotalSize;
    /**
     * 当前刚刚下载完的大小
     */
    public double mProgressCurrentSize;
    /**
     * 下载速度
     */
    public double mProgressSpeed;
}
