/*
 * Keeps a badge count per tag in a content provider and shows their sum on the launcher icon. Each
 * public write first stores the tag's new value, then reads back the total over all tags and hands
 * it to a vendor implementation chosen from the device manufacturer. Writes and reads both go
 * through ContentResolver.getType with a URI whose path names the operation and whose query
 * carries tag and count. Reads parse the returned type string as an integer.
 */
package com.calbedor.desktopcorner.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.desktopcorner.util.SystemUtil;

/**
 * 桌面角标工具类
 * 
 */
public class DesktopCornerManager {

	private DesktopCornerManager() {

	}

	/**
	 * 更新桌面角标数量
	 * 
	 * @param context
	 * @param tag
	 *            标记为设置或者忽视
	 * @param number
	 */
	public static void addDesktopCornerNum(Context context, String tag,
			int number) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		// Adds a signed delta to the stored value and clamps at zero: stored 3 with number -5
		// gives -2, which is saved as 0. The write happens before the total is read, so the total
		// includes it.
		int num = queryDesktopCornerNumByTag(context, tag);
		num += number;
		num = num < 0 ? 0 : num;
		saveDesktopCornerNumByTag(context, tag, num);
		int allNum = getAllDesktopCornerNum(context);
		IAddDesktopCorner desktopCornerInstance = getDesktopCornerInstance();
		if (desktopCornerInstance != null) {
			desktopCornerInstance.addDesktopCornerNumber(context, allNum);
		}
	}

	/**
	 * 更新桌面角标数量
	 * 
	 * @param context
	 * @param tag
	 *            标记为设置或者忽视
	 * @param number
	 */
	public static void updateDesktopCornerNum(Context context, String tag,
			int number) {
		// Sets an absolute count, and negative values are rejected outright rather than clamped.
		if (number < 0 || TextUtils.isEmpty(tag)) {
			return;
		}
		saveDesktopCornerNumByTag(context, tag, number);

		int allNum = getAllDesktopCornerNum(context);
		IAddDesktopCorner desktopCornerInstance = getDesktopCornerInstance();
		if (desktopCornerInstance != null) {
			desktopCornerInstance.addDesktopCornerNumber(context, allNum);
		}
	}

	/**
	 * @param context
	 * @param tag
	 * @param number
	 * @param isCalulatedAll
	 *            是否是所有tag的桌面角标
	 */
	public static void updateDesktopCornerNum(Context context, String tag,
			int number, boolean isCalulatedAll) {
		if (number < 0 || TextUtils.isEmpty(tag)) {
			return;
		}

		saveDesktopCornerNumByTag(context, tag, number);

		// When isCalulatedAll is true, the passed number is shown as it is and the sum is not
		// read. When it is false, this matches the two-argument overload.
		int desktopNum = isCalulatedAll ? number
				: getAllDesktopCornerNum(context);
		IAddDesktopCorner desktopCornerInstance = getDesktopCornerInstance();
		if (desktopCornerInstance != null) {
			desktopCornerInstance.addDesktopCornerNumber(context, desktopNum);
		}
	}

	public static void clearDesktopCornerNum(Context context, String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		// The tag keeps a stored 0 rather than being removed.
		saveDesktopCornerNumByTag(context, tag, 0);

		int allNum = getAllDesktopCornerNum(context);
		IAddDesktopCorner desktopCornerInstance = getDesktopCornerInstance();
		if (desktopCornerInstance != null) {
			// Unlike the other writers, clearing calls updateDesktopCornerNumber rather than
			// addDesktopCornerNumber.
			desktopCornerInstance.updateDesktopCornerNumber(context, allNum);
		}
	}

	/**
	 * 获取单个tag桌面角标数量
	 * 
	 * @param context
	 * @param tag
	 * @return
	 */
	public static int getDesktopCornerNumByTag(Context context, String tag) {
		if (TextUtils.isEmpty(tag)) {
			return 0;
		}
		return queryDesktopCornerNumByTag(context, tag);
	}

	/**
	 * 返回所有tag桌面角标数量和
	 * 
	 * @param context
	 * @return
	 */
	public static int getAllDesktopCornerNum(Context context) {
		return queryAllDesktopCornerNum(context);
	}

	/**
	 * 以tag为主键更新或者保存设置或者忽视角标数量
	 * 
	 * @param context
	 * @param tag
	 * @param number
	 */
	private static void saveDesktopCornerNumByTag(Context context, String tag,
			int number) {
		if (context == null || TextUtils.isEmpty(tag)) {
			return;
		}

		Uri uri = Uri
				.parse("content://com.calbedor.plugin.usergrowth.data.desktopcorner/insert")
				.buildUpon().appendQueryParameter("tag", tag)
				.appendQueryParameter("num", String.valueOf(number)).build();
		// The returned type is ignored. The call only carries tag and num to the provider through
		// the query string.
		context.getContentResolver().getType(uri);
	}

	/**
	 * 通过tag返回某个tag的桌面角标数量
	 * 
	 * @param context
	 * @param tag
	 * @return
	 */
	private static int queryDesktopCornerNumByTag(Context context, String tag) {
		int num = 0;
		if (context == null || TextUtils.isEmpty(tag)) {
			return num;
		}
		Uri uri = Uri
				.parse("content://com.calbedor.plugin.usergrowth.data.desktopcorner/query")
				.buildUpon().appendQueryParameter("tag", tag).build();
		// A null or non-numeric type makes Integer.valueOf throw, which is caught, so the count
		// falls back to 0.
		String type = context.getContentResolver().getType(uri);
		try {
			num = Integer.valueOf(type);
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * 返回所有tag桌面角标数量和
	 * 
	 * @param context
	 * @return
	 */
	private static int queryAllDesktopCornerNum(Context context) {
		int num = 0;
		if (context == null) {
			return num;
		}
		Uri uri = Uri
				.parse("content://com.calbedor.plugin.usergrowth.data.desktopcorner/queryall")
				.buildUpon().build();
		String type = context.getContentResolver().getType(uri);
		try {
			num = Integer.valueOf(type);
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * 获取 厂商桌面角标 具体实现类
	 * 
	 * @return
	 */
	private static IAddDesktopCorner getDesktopCornerInstance() {
		// 获取手机厂家
		String manuFacturer = SystemUtil.getMobileManuFacturer();
		// Matching is case-insensitive against the manufacturer string. Any other value, including
		// null, falls through to the default broadcast implementation. A new instance is built on
		// every call.
		if ("huawei".equalsIgnoreCase(manuFacturer)) {
			return new HuaweiDesktopCornerImpl();
		} else if ("OPPO".equalsIgnoreCase(manuFacturer)) {
			return new OppoDesktopCornerImpl();
		} else if ("VIVO".equalsIgnoreCase(manuFacturer)) {
			return new VivoDesktopCornerImpl();
		} else if ("ZUK".equalsIgnoreCase(manuFacturer)) {
			return new ZukDesktopCornerImpl();
		} else if ("LG".equalsIgnoreCase(manuFacturer)) {
			return new LGDesktopCornerImpl();
		} else if ("Samsung".equalsIgnoreCase(manuFacturer)) {
			return new SumsungDesktopCornerImpl();
		} else if ("sony".equalsIgnoreCase(manuFacturer)) {
			return new SonyDesktopCornerImpl();
		} else {
			return new DefaultDesktopCornerImpl();
		}
	}
	
}
