/*
 * Integer codes for sign-in platforms, split into PC, iOS and Android variants of each service.
 */
package com.calbedor.mainlib.business.ui.login.constants;

public class PlatConstants {

	// 第三方平台标识
	public static final int PC_SINA_WEIBO = 1;
	public static final int PC_QQ = 2;
	public static final int PC_TAOBAO = 3;
	public static final int PC_RENREN = 4;
	public static final int PC_KAIXIN = 5;
	public static final int PC_DOUBAN = 6;
	public static final int IOS_SINA_WEIBO = 7;
	public static final int ANDROID_SINA_WEIBO = 8;
	public static final int IOS_QQ = 9;
	public static final int ANDROID_QQ = 10;
	/**
	 * The codes skip from 10 to 25, so they cannot be used as a dense array index.
	 */
	public static final int ANDROID_WEIXIN = 25;
}
