/*
 * DEBUG is read from the config once, at class initialization.
 */
package com.miravex.autohome.business;

import com.miravex.autohome.common.constant.AHClientConfig;

public class Constants {
	public static final boolean DEBUG = AHClientConfig.getInstance().isDebug(); // DEBUG开关
}
