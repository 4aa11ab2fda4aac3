/*
 * Builds a tab-separated User-Agent once at class load, so it keeps the client version read at
 * that moment.
 */
package com.miravex.autohome.common.constant;

import android.os.Build;

public class NetConstant {

	public static final String USER_AGENT =  "Android" + "\t"	//平台	
										    + Build.VERSION.RELEASE + "\t"	//android版本
										    + "motorportal" + "\t"	//品牌
										    + AHClientConfig.getInstance().getAhClientVersion() + "\t"		//版本号
										    + "Android";
}
