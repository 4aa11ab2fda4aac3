package com.calbedor.ums.common;

import android.net.Uri;

import java.util.HashMap;

/**
 * The statistics parameters an H5 page sends in its url.
 */
public class UrlUtil {

	/**
	 * The query parameters of the url; null for a url that can't be read.
	 */
	public static HashMap<String, String> parseH5Url(String url) {
		if (url == null) {
			return null;
		}
		try {
			Uri uri = Uri.parse(url);
			HashMap<String, String> params = new HashMap<String, String>();
			for (String name : uri.getQueryParameterNames()) {
				String value = uri.getQueryParameter(name);
				params.put(name, value == null ? "" : value);
			}
			return params;
		} catch (Exception e) {
			return null;
		}
	}
}
