/*
 * Turns strings into android Uri objects and reads their scheme, host or query parameters,
 * returning an empty string when the input is blank. It also launches ACTION_VIEW intents for a
 * Uri or a string. A map helper picks its intent shape from the scheme prefix and reports whether
 * it handled the string.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Uri工具类
 * 
 */
public class UriUtil {

	/**
	 * @param uriString
	 *            字符串
	 * @return 解析为Uri
	 */
	public static Uri createUri(String uriString) {
		Uri uri = null;

		// Null, empty and whitespace-only input all yield null; the untrimmed string is what gets
		// parsed, so a string with leading spaces keeps them in the Uri.
		if (!TextUtils.isEmpty(uriString) && !TextUtils.isEmpty(uriString.trim())) {
			uri = Uri.parse(uriString);
		}

		return uri;
	}

	/**
	 * 在源Uri中，根据参数名获取参数值
	 * 
	 * @param source
	 *            源数据
	 * @param name
	 *            参数名
	 * @return 参数值
	 */
	public static String getQueryParameter(String source, String name) {
		Uri uri = createUri(source);

		// A blank source gives "", while a parsed Uri without that parameter gives Uri's own null,
		// so callers can receive either.
		return uri != null ? uri.getQueryParameter(name) : "";
	}

	public static String getScheme(String source) {
		Uri uri = createUri(source);

		return uri != null ? uri.getScheme() : "";
	}

	public static String getHost(String source) {
		Uri uri = createUri(source);

		return uri != null ? uri.getHost() : "";
	}

	public static void startActivity(Context context, Uri uri) {
		// A null context or Uri is a silent no-op rather than an error.
		if (context != null && uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			IntentHelper.startActivity(context, intent);
		}
	}

	/**
	 * 调用第三方应用
	 *
	 * @param context 上下文
	 * @param uriString 应用的url
	 */
	public static void invokeActivity(@NonNull Context context, @NonNull String uriString) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		Uri uri = Uri.parse(uriString);
		intent.setData(uri);

		context.startActivity(intent);
	}

	/**
	 * 调用地图应用
	 *
	 * @param context 上下文
	 * @param mapUri 地图应用的uri
	 * @return true表示地图路线规划处理完毕；false表示交给宿主处理
	 */
	public static boolean invokeMapActivity(@NonNull Context context, @NonNull String mapUri) {
		// Stays true for either recognised pair of prefixes; only the fallthrough branch sets
		// false, which tells the caller to handle the string itself.
		boolean invoked = true;
		LogUtil.d("UriUtil", "invokeMapActivity url:" + mapUri);

		// 高德地图
		if (mapUri.startsWith("androidamap://") || mapUri.startsWith("amapuri://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(mapUri));

			context.startActivity(intent);
		}
		// 百度地图
		else if (mapUri.startsWith("baidumap://") || mapUri.startsWith("bdapp://")) {
			// This branch sets only the data, with no action or category, unlike the branch above.
			Intent intent = new Intent();
			intent.setData(Uri.parse(mapUri));

			context.startActivity(intent);
		}
		else {
			invoked = false;
		}

		return invoked;
	}
}
