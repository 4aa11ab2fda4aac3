/*
 * Holds two public, non-final static strings, an APK download URL and a picture-config key.
 */
package com.miravex.autohome.common.constant;

public class AHConstant {

	/**
	 * Apk下载URL
	 */
	public static String APK_DOWNLOAD_URL = "";

	/**
	 * 客户端图片配置
	 */
	public static String PICCONFIG = "picConfig";

}
