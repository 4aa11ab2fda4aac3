/*
 * Sends the badge count as a broadcast with the standard badge-update action, carrying the count
 * and a fixed package and activity name, but only when some receiver can take it; add and update
 * both end in this same send.
 */
package com.calbedor.desktopcorner.model;

import android.content.Context;
import android.content.Intent;

import com.calbedor.desktopcorner.util.BroadcastHelper;

/**
 * 实现桌面角标,默认方式，安卓官方
 * 
 */
public class DefaultDesktopCornerImpl implements IAddDesktopCorner {

	private final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
	private final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
	private final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
	private final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

	/**
	 * A null context is ignored, and any exception while building or sending the intent is printed
	 * and swallowed, so callers never see a failure.
	 */
	private void doDesktopCornerNum(Context context, int number) {
		if (context == null) {
			return;
		}
		try {
			Intent intent = new Intent(INTENT_ACTION);
			intent.putExtra(INTENT_EXTRA_BADGE_COUNT, number);
			intent.putExtra(INTENT_EXTRA_PACKAGENAME, "com.miravex.autohome");
			intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME, "com.miravex.autohome.LogoActivity");
			if (BroadcastHelper.canResolveBroadcast(context, intent)) {
				BroadcastHelper.sendIntentExplicitly(context, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
