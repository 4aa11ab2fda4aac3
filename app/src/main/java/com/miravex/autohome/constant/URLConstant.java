/*
 * String constants for server base addresses, plus two complete push endpoints grouped under a
 * push section.
 */
package com.miravex.autohome.constant;

public class URLConstant {
	public final static String HTTP_MOBILE_URL_BASE = "https://comm.app-host.example/mobile_v7.6.0";
	public final static String COMMON_URL_BASE = "https://comm.app-host.example";
	
	/**
	 * Holds the same value as HTTP_MOBILE_URL_BASE and HTTPS_MOBILE_URL_BASE. These are separate
	 * constants, so editing one does not change the others.
	 */
	public final static String HTTP_MOBILE_NOC_URL_BASE = "https://comm.app-host.example/mobile_v7.6.0";
	public static final String HTTPS_MOBILE_URL_BASE = "https://comm.app-host.example/mobile_v7.6.0";
	/**
	 * Points at a different host from the three mobile bases above.
	 */
	public static final String HTTPS_MOBILE_URL_BASE_NEW = "https://mobile.app-host.example";

	//======================推送=========================
	public static final String SAVE_PUSH_SETTING_NEW = "https://push.app-host.example/user/clientsetting/batchsave";//设置用户的推送方向
	public static final String PUSH_ERROR_SCHEME_URL = "https://push.app-host.example/schema/errorSchema";// push消息错误后上报错误scheme;
	public static final String PUSH_URL_BASE = "https://push.app-host.example";
	/**
	 * Despite the push name, this shares its value with COMMON_URL_BASE, not with PUSH_URL_BASE.
	 */
	public static final String PUSH_URL_BASE2 = "https://comm.app-host.example";
}
