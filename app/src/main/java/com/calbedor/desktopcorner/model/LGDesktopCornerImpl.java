/*
 * Pushes the badge count through the same broadcast action and extras as the default path: one
 * intent with the count and a fixed package and activity name, sent only if a receiver resolves
 * it.
 */
package com.calbedor.desktopcorner.model;

import android.content.Context;
import android.content.Intent;

import com.calbedor.desktopcorner.util.BroadcastHelper;

/**
 * 实现桌面角标,LG
 * 
 */
public class LGDesktopCornerImpl implements IAddDesktopCorner {

	private static String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
	private static String INTENT_EXTRA_BADGE_COUNT = "badge_count";
	private static String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
	private static String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

	/**
	 * Both interface methods land here. A null context returns at once, and any exception is
	 * discarded without logging, so a failed send leaves the badge as it was.
	 */
	private void doDesktopCornerNum(Context context, int number) {
		if (context == null) {
			return;
		}
		try {
			Intent intent = new Intent(INTENT_ACTION);
			intent.putExtra(INTENT_EXTRA_BADGE_COUNT, number);
			intent.putExtra(INTENT_EXTRA_PACKAGENAME, "com.miravex.autohome");
			intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME,
					"com.miravex.autohome.LogoActivity");
			if (BroadcastHelper.canResolveBroadcast(context, intent)) {
				BroadcastHelper.sendIntentExplicitly(context, intent);
			}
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
