package com.miravex.autohome.business.platform.common.util;

import android.content.Context;

/**
 * The violation platform's files in the app's private storage.
 */
public class Ah2FileCache {

	/**
	 * Deletes the named private file; true if it was there and is gone.
	 */
	public static boolean deleteFile(Context context, String name) {
		return context.deleteFile(name);
	}
}
