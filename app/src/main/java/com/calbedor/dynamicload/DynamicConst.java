/*
 * Shared names for the dynamic-loading module: a log tag, storage directory names, the dex suffix
 * and a version string.
 */
package com.calbedor.dynamicload;

public interface DynamicConst {
    String TAG = "dynamic";
    //动态化模块

    /**
     * dynamic/odex
     */
    String DEX_OPTIMIZE_PATH = "odex";
    /**
     * dynamic/dex
     */
    String DEX_PATH = "dex";
    String DEX_SUFFIX = ".dex";
    String VERSION = "1.5";
    String DYNAMIC = "dynamic";//存储目录
}
