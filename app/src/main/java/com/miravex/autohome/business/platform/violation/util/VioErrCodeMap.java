package com.miravex.autohome.business.platform.violation.util;

import android.text.TextUtils;

/**
 * The message shown for a failed violation request: the server's message when it sent one,
 * else the caller's default for that request.
 */
public class VioErrCodeMap {

	public static String getMsg(int returncode, String defaultMsg, String serverMsg) {
		return TextUtils.isEmpty(serverMsg) ? defaultMsg : serverMsg;
	}
}
