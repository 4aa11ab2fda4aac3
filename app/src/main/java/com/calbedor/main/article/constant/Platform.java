/*
 * Holds fixed string constants for the platform code, package name and version name.
 */
package com.calbedor.main.article.constant;

public class Platform {
    /**
     * 平台标准
     */
    public final static String PM = "2";
    public final static String packageName = "com.calbedor.main.article";
    /**
     * 版本name
     */
    public final static String versionName = "10.10.0";
}
