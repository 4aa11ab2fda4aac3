/*
 * Holds shared string values: file and folder names for a saved version record, downloaded zip
 * files and their unpacked content, an upload address, key strings, and two short marker strings.
 */
package com.calbedor.business.rnupdate.util;

public class Constants
{
    public static final String INTERVAL = "魑";
    // RNPATH_CONFIG_FILE为当前已保存的JS版本号路径
    public static final String RNPATH_CONFIG_FILE = "rnconfig.txt";
    // RNPATH_ZIP为ZIP文件保存的路径
    public static final String RNPATH_ZIP = "zip";
    // RNPATH_UNZIP为ZIP解压文件保存的路径
    public static final String RNPATH_UNZIP = "unzip";
    public static final String UPLOAD_URL = "https://upload.example/app/uploadfile";
    public static final String sAssetsRNDir = "ahrn";
    /**
     * The only non-final field, so although it starts equal to sAssetsRNDir, any code can reassign
     * it at run time.
     */
    public static String sRNPath = "ahrn";

    public static final String SP_COPY_FROM_ASSETS_STATE = "SP_COPY_FROM_ASSETS_STATE";
    public static final String SP_KEY_CURRNET_VERSION = "SP_KEY_CURRNET_VERSION";

    public static final String SP_KEY_COPY_STATE = "SP_COPY_STATE";
    public static final String SP_APP_CURRNET_VERSION = "SP_APP_CURRNET_VERSION";

    public static final String sSplitDescriptor = "&-V";
}
