/*
 * Updates the badge in two ways on every call. It first sends the standard badge-update broadcast
 * without checking for a receiver, then writes the count into the vendor badge provider. For the
 * provider it queries the rows for the fixed package and updates the count on each one. It inserts
 * a new row with package, class and count only if none of those rows already names the fixed
 * activity.
 */
package com.calbedor.desktopcorner.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.calbedor.desktopcorner.util.BroadcastHelper;

/**
 * 实现桌面角标,samsung
 * 
 */
public class SumsungDesktopCornerImpl implements IAddDesktopCorner {

	private String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
	private String INTENT_EXTRA_BADGE_COUNT = "badge_count";
	private String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
	private String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";
	private final String CONTENT_URI = "content://com.sec.badge/apps?notify=true";
	/**
	 * Projection order matters: column 0 is read as the row id, while class is read by name.
	 */
	private final String[] CONTENT_PROJECTION = new String[] { "_id", /* 0 */
	"class" }; /* 1 */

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
			BroadcastHelper.sendIntentExplicitly(context, intent);

			Uri uri = Uri.parse(CONTENT_URI);
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, CONTENT_PROJECTION,
					"package=?", new String[] { "com.miravex.autohome" }, null);
			try {

			if (null != cursor) {
				boolean isInserted = false;
				// Every row of the package gets the new count, not just the matching activity.
				// isInserted only records whether the activity already has a row.
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					contentResolver.update(uri,
							getContentValues(number, false), "_id=?",
							new String[] { String.valueOf(id) });
					if ("com.miravex.autohome.LogoActivity".equals(cursor
							.getString(cursor.getColumnIndex("class")))) {
						isInserted = true;
					}
				}
				if (!isInserted)
					contentResolver.insert(uri,
							getContentValues(number, true));
			}

			} finally {
			// Closes the cursor even when an update or insert throws; the outer catch then
			// discards the exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * With isInsert false only badgecount is set, so updates leave package and class untouched.
	 * Inserts need all three values to create the row.
	 */
	private ContentValues getContentValues(int number, boolean isInsert) {
		ContentValues contentValues = new ContentValues();
		if (isInsert == true) {
			contentValues.put("package", "com.miravex.autohome");
			contentValues.put("class", "com.miravex.autohome.LogoActivity");
		}
		contentValues.put("badgecount", number);
		return contentValues;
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
