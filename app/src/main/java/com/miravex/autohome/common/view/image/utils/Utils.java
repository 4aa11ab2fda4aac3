/*
 * Reads a view's String tag by key; if the lookup or cast throws, returns the empty default.
 */
package com.miravex.autohome.common.view.image.utils;

import android.view.View;

public class Utils {

	public static String getTag(View view, int key) {
		String tag = "";
		try {
			tag = (String) view.getTag(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tag;
	}
}
