/*
 * Shows a short text message through a host-supplied IToast in AdvertSDKConfig.sToast when set, or
 * else through a platform Toast with LENGTH_SHORT.
 */
package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.widget.Toast;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

public class AdvertCommonToast {
	public interface IToast {
		public static final int TYPE_PLAIN_TEXT = 0;
		public static final int TYPE_MARK = 1;
		public static final int TYPE_SUCCESS = 2;
		public static final int TYPE_FAIL = 3;
		void toast(Context context, String text, int type);
	}
	
	public static void toast(Context context, String text) {
		// Untyped messages default to TYPE_PLAIN_TEXT.
		toast(context, IToast.TYPE_PLAIN_TEXT, text);
	}
	
	public static void toast(Context context, int type, String text) {
		if (AdvertSDKConfig.sToast != null) {
			AdvertSDKConfig.sToast.toast(context, text, type);
		} else {
			// This fallback ignores type, so mark, success and fail messages all look alike.
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
