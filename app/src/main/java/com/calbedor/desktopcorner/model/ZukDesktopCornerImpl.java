/*
 * Sets the badge by calling the setAppBadgeCount method of the badge content provider, with the
 * count in a Bundle. Add and update share the call, and no package name is passed.
 */
package com.calbedor.desktopcorner.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * 实现桌面角标,zuk
 * 
 */
public class ZukDesktopCornerImpl implements IAddDesktopCorner {

	private final Uri CONTENT_URI = Uri.parse("content://com.android.badge/badge");

	private void doDesktopCornerNum(Context context, int number) {
		if (context == null) {
			return;
		}

		// A missing provider or a rejected call throws, and that exception is caught and ignored.
		try {
			Bundle extra = new Bundle();
			extra.putInt("app_badge_count", number);
			context.getContentResolver().call(CONTENT_URI,
					"setAppBadgeCount", null, extra);
		} catch (Exception e) {

		}
	}

	@Override
	public void addDesktopCornerNumber(Context context, int number) {
		doDesktopCornerNum(context, number);
	}

	@Override
	public void updateDesktopCornerNumber(Context context, int number) {
		doDesktopCornerNum(context, number);
	}

}
