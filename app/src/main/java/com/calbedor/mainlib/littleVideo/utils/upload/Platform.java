/*
 * Fixed platform identifiers held as static final string literals, which Java inlines into every
 * class that reads them.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

/**
 * @desc:平台信息
 */
class Platform {
    public static final String packageName = "com.calbedor.plugin.uchuang";
    public static final String versionName = "8.9.0";
    public static final String PM = "2";
    public static final String eventPlatform = "APP";
    public static final String APP_ID = "app.android";
    public static final String htmlVerson = "2.9.0";

}
