/*
 * Return the current display's height and width in pixels as floats, read from the context's
 * resource display metrics with no density conversion.
 */
package com.miravex.autohome.business.club.ui.view;

import android.content.Context;

public class DensityUtil {
	public static final float getHeightInPx(Context ctx) {
		final float height = ctx.getResources().getDisplayMetrics().heightPixels;
		return height;
	}

	public static final float getWidthInPx(Context ctx) {
		final float width = ctx.getResources().getDisplayMetrics().widthPixels;
		return width;
	}

}
