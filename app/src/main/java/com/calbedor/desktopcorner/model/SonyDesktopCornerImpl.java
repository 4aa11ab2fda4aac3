/*
 * Sets the badge through the vendor home screen, choosing one of two channels on each call. If the
 * package manager resolves the home resource provider authority, a row with the count and the
 * fixed package and activity names is inserted into its badge table. Otherwise an update-badge
 * broadcast carries the same data, with the count sent as a string message. The check is repeated
 * on every call, so nothing is cached between updates.
 */
package com.calbedor.desktopcorner.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.calbedor.desktopcorner.util.BroadcastHelper;

/**
 * 实现桌面角标,sony
 * 
 */
public class SonyDesktopCornerImpl implements IAddDesktopCorner {

	private final String INTENT_ACTION = "com.sonyericsson.home.action.UPDATE_BADGE";
	private final String INTENT_EXTRA_PACKAGE_NAME = "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME";
	private final String INTENT_EXTRA_ACTIVITY_NAME = "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME";
	private final String INTENT_EXTRA_MESSAGE = "com.sonyericsson.home.intent.extra.badge.MESSAGE";
	private final String INTENT_EXTRA_SHOW_MESSAGE = "com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE";

	/**
	 * The provider URI and column names are used only by the insert path. SONY_HOME_PROVIDER_NAME
	 * is the authority checked before that path is chosen.
	 */
	private final String PROVIDER_CONTENT_URI = "content://com.sonymobile.home.resourceprovider/badge";
	private final String PROVIDER_COLUMNS_BADGE_COUNT = "badge_count";
	private final String PROVIDER_COLUMNS_PACKAGE_NAME = "package_name";
	private final String PROVIDER_COLUMNS_ACTIVITY_NAME = "activity_name";
	private final String SONY_HOME_PROVIDER_NAME = "com.sonymobile.home.resourceprovider";

	private final Uri BADGE_CONTENT_URI = Uri.parse(PROVIDER_CONTENT_URI);

	private void doDesktopCornerNum(Context context, int number) {
		if (context == null) {
			return;
		}

		try {
			if (sonyBadgeContentProviderExists(context)) {
				executeBadgeByProvider(context, number);
			} else {
				executeBadgeByBroadcast(context, number);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The show flag is false for zero or negative counts, so a count of 0 hides the badge while
	 * the message still reads "0".
	 */
	private void executeBadgeByBroadcast(Context context, int badgeCount) {
		Intent intent = new Intent(INTENT_ACTION);
		intent.putExtra(INTENT_EXTRA_PACKAGE_NAME, "com.miravex.autohome");
		intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME,
				"com.miravex.autohome.LogoActivity");
		intent.putExtra(INTENT_EXTRA_MESSAGE, String.valueOf(badgeCount));
		intent.putExtra(INTENT_EXTRA_SHOW_MESSAGE, badgeCount > 0);
		BroadcastHelper.sendIntentExplicitly(context, intent);
	}

	/**
	 * Each call inserts a row; no existing row is looked up or updated first.
	 */
	private void executeBadgeByProvider(Context context, int badgeCount) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(PROVIDER_COLUMNS_BADGE_COUNT, badgeCount);
		contentValues.put(PROVIDER_COLUMNS_PACKAGE_NAME, "com.miravex.autohome");
		contentValues.put(PROVIDER_COLUMNS_ACTIVITY_NAME,
				"com.miravex.autohome.LogoActivity");

		context.getApplicationContext().getContentResolver()
				.insert(BADGE_CONTENT_URI, contentValues);
	}

	/**
	 * Returns true only when the authority resolves to a provider. A null result or any exception
	 * from the package manager yields false, which sends the caller to the broadcast path.
	 */
	private boolean sonyBadgeContentProviderExists(Context mContext) {
		boolean sonyBadgeContentProviderExists = false;
		try {
			ProviderInfo resolveContentProvider = mContext.getPackageManager()
					.resolveContentProvider(SONY_HOME_PROVIDER_NAME, 0);
			if (resolveContentProvider != null) {
				sonyBadgeContentProviderExists = true;
			}
		} catch (Exception e) {

		}
		return sonyBadgeContentProviderExists;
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
