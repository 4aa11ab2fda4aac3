/*
 * Wraps Uri.parse with a blank-input guard and reads the scheme, host or a query parameter from
 * link strings; startActivity wraps a Uri in an ACTION_VIEW intent for IntentHelper, which may
 * rewrite its scheme.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {
	public static Uri createUri(String source) {
		if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(source.trim())) {
			return Uri.parse(source);
		}

		return null;
	}
	
	/**
	 * Blank input returns an empty string, but a parsed link lacking the key, scheme or host gives
	 * null from Uri, so callers may see either value.
	 */
	public static String getQueryParameter(String source, String key) {
		Uri uri = createUri(source);
		if (uri != null) {
			return uri.getQueryParameter(key);
		}
		
		return "";
	}
	
	public static String getScheme(String source) {
        Uri uri = createUri(source);
        if (uri != null) {
            return uri.getScheme();
        }

        return "";
    }
	
	public static String getHost(String source) {
        Uri uri = createUri(source);
        if (uri != null) {
            return uri.getHost();
        }

        return "";
    }

	public static void startActivity(Context context, Uri uri) {
		if (context == null || uri == null) {
			return;
		}
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, intent);
	}
}
