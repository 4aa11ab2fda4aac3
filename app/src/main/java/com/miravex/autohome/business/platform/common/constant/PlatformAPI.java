/*
 * Holds two static keys derived from one 18-character value passed to setKey. The getters turn a
 * still-null key into an empty string.
 */
package com.miravex.autohome.business.platform.common.constant;

import android.text.TextUtils;

import com.miravex.autohome.common.util.LogUtil;

public class PlatformAPI {

	private static String vioKey = null;
	private static String platformAPIKey = null;
	
	public static synchronized String getVioKey() {
		if (PlatformAPI.vioKey == null) {
			PlatformAPI.vioKey = "";
		}
		return vioKey;
	}
	
	public static synchronized String getPlatformAPIKey() {
		if (PlatformAPI.platformAPIKey == null) {
			PlatformAPI.platformAPIKey = "";
		}

		return platformAPIKey;
	}
	
	public static final void setKey(String key) {
		LogUtil.v("platform", "api0k");
		// Any other length is ignored. The value is lower-cased and wrapped with one character at
		// each end, giving 20 characters. Chars 0-7 become vioKey and chars 10-19 become
		// platformAPIKey, each only while still empty, so the first valid call wins.
		if (!TextUtils.isEmpty(key)) {
			if (key.length() == 18) {
				int second = 16 >> 2;
				String temp = "7" + key.toLowerCase() + "3";
				String vioTemp = temp.substring(0, 8);
				String PTTemp = temp.substring(10, 20);
				if (TextUtils.isEmpty(vioKey)) {
					vioKey = vioTemp;
				}
				if (TextUtils.isEmpty(platformAPIKey)) {
					platformAPIKey = PTTemp;
				}
			}
		}
	}
}
