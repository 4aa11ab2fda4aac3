/*
 * Stores push-related values in the private SharedPreferences file named by GEXIN_PREFS. These are
 * the app version, device token, six unread-message counts and three registration statuses. Each
 * public method wraps one of four private helpers with a fixed key, and absent values read back as
 * "" or 0. Some static fields live only in memory and are not persisted by any method here.
 */
package com.miravex.autohome.common.helper.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.constant.AHClientConfig;

public class GexinData {

	/**
	 * Kept only in memory, so it returns to APPSTATE_CLOSE whenever the process restarts; it takes
	 * one of the APPSTATE_ values below.
	 */
	public static int appStatus = GexinData.APPSTATE_CLOSE;

	public static final String APP_VERSION = "appVersion";

	public static final int APPSTATE_FOREGROUND = 1;
	public static final int APPSTATE_BACKGROUND = 2;
	public static final int APPSTATE_CLOSE = 3;
	/**
	 * Registration status values as described in the comment block below; INIT_STATUS equals the
	 * default returned when no status is stored.
	 */
	public static final int INIT_STATUS = 0;
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;

	public static final String ALL_MSG_COUNT = "allMsgCount";
	public static final String REPLY_MSG_COUNT = "replyMsgCount";
	public static final String COMMENT_MSG_COUNT = "commentMsgCount";
	public static final String LETTER_MSG_COUNT = "letterMsgCount";
	public static final String NOTICE_MSG_COUNT = "noticeMsgCount";
	public static final String APPLY_FRIENDS_MSG_COUNT = "applyFriendsMsgCount";
	public static final String DEVICE_TOKEN = "deviceToken";
	public static final String DEVICE_REGIST_STATUS = "deviceRegistStatus";
	public static final String USER_REGIST_STATUS = "userRegistStatus";
	public static final String USER_UNREGIST_STATUS = "userUnRegistStatus";
	/**
	 * Tab-separated device model, OS release, a fixed word and the client version, computed once
	 * when the class is first loaded, so AHClientConfig must be usable by then.
	 */
	public static final String DEVICE_NAME = Build.MODEL + "\t"
			+ Build.VERSION.RELEASE + "\t" + "autohome\t"
			+ AHClientConfig.getInstance().getAhClientVersion();

	/**
	 * In-memory counters that none of the methods here read or write.
	 */
	public static int iCommentRevCount = 0;
	public static int iReplyRevCount = 0;
	public static int iLetterCount = 0;

	public static final String GEXIN_PREFS = "getxinPrefs";

	/*
	 * 
	 * APP版本 appVersion 所有未读消息总数 allMsgCount 回复未读消息数 replyMsgCount 评论未读消息数
	 * commentMsgCount 私信未读消息数 letterMsgCount 车系关注未读消息数 noticeMsgCount 好友申请未读消息数
	 * applyFriendsMsgCount deviceToken 字符串
	 * 
	 * deviceRegistStatus
	 * userRegistStatus :0,表示未注册，
	 * 1，表示成功，
	 * 2，表示失败
	 * userUnRegistStatus 0, 1, 2
	 */

	public static void writeAppVersion(String authName) {
		writeItem(GexinData.APP_VERSION, authName);
	}

	public static String getAppVersion() {
		return getItem(GexinData.APP_VERSION);
	}

	public static void writeMsgAllCount(int msgCount) {
		writeItemForInt(GexinData.ALL_MSG_COUNT, msgCount);
	}

	public static int getMsgAllCount() {
		return getItemForInt(GexinData.ALL_MSG_COUNT);
	}

	public static void writeReplyMsgCount(int msgCount) {
		writeItemForInt(GexinData.REPLY_MSG_COUNT, msgCount);
	}

	public static int getReplyMsgCount() {
		return getItemForInt(GexinData.REPLY_MSG_COUNT);
	}

	public static void writeCommentMsgCount(int msgCount) {
		writeItemForInt(GexinData.COMMENT_MSG_COUNT, msgCount);
	}

	public static int getCommentMsgCount() {
		return getItemForInt(GexinData.COMMENT_MSG_COUNT);
	}

	public static void writeLetterMsgCount(int msgCount) {
		writeItemForInt(GexinData.LETTER_MSG_COUNT, msgCount);
	}

	public static int getLetterMsgCount() {
		return getItemForInt(GexinData.LETTER_MSG_COUNT);
	}

	public static void writeNoticeMsgCount(int msgCount) {
		writeItemForInt(GexinData.NOTICE_MSG_COUNT, msgCount);
	}

	public static int getNoticeMsgCount() {
		return getItemForInt(GexinData.NOTICE_MSG_COUNT);
	}

	public static void writeApplyFriendsMsgCount(int msgCount) {
		writeItemForInt(GexinData.APPLY_FRIENDS_MSG_COUNT, msgCount);
	}

	public static int getApplyFriendsMsgCount() {
		return getItemForInt(GexinData.APPLY_FRIENDS_MSG_COUNT);
	}

	public static void writeDeviceToken(String devToken) {
		writeItem(GexinData.DEVICE_TOKEN, devToken);
	}

	public static String getDeviceToken() {
		return getItem(GexinData.DEVICE_TOKEN);
	}

	public static void writeRegistDevStatus(int status) {
		writeItemForInt(GexinData.DEVICE_REGIST_STATUS, status);
	}

	public static int getRegistDevStatus() {
		// The stored status falls back to 0 (INIT_STATUS) when nothing has been written.
		return getItemForIntForDevice(GexinData.DEVICE_REGIST_STATUS, 0);
	}

	public static void writeRegistUserStatus(int status) {
		writeItemForInt(GexinData.USER_REGIST_STATUS, status);
	}

	public static int getRegistUserStatus() {
		return getItemForIntForDevice(GexinData.USER_REGIST_STATUS, 0);
	}

	public static void writeUnregistStatus(int status) {
		writeItemForInt(GexinData.USER_UNREGIST_STATUS, status);
	}

	public static int getUnregistStatus() {
		return getItemForIntForDevice(GexinData.USER_UNREGIST_STATUS, 0);
	}

	private static void writeItemForInt(String keyname, int value) {

		SharedPreferences preferences = MyApplication.getContext()
				.getSharedPreferences(GEXIN_PREFS, Context.MODE_PRIVATE);

		SharedPreferences.Editor et = preferences.edit();
		et.putInt(keyname, value);
		// commit writes synchronously before returning; its boolean result is ignored, so a failed
		// save goes unnoticed.
		et.commit();
	}

	private static int getItemForIntForDevice(String key, int InitValue) {
		int ret = 0;
		SharedPreferences preferences = MyApplication.getContext()
				.getSharedPreferences(GEXIN_PREFS, Context.MODE_PRIVATE);
		if (preferences != null) {
			// Absent keys read as 0, so an unread count of zero and a never-written count are
			// indistinguishable.
			ret = preferences.getInt(key, 0);
		}
		return ret;
	}

	private static int getItemForInt(String key) {
		int ret = 0;
		SharedPreferences preferences = MyApplication.getContext()
				.getSharedPreferences(GEXIN_PREFS, Context.MODE_PRIVATE);
		if (preferences != null) {
			ret = preferences.getInt(key, 0);
		}
		return ret;
	}

	private static void writeItem(String keyname, String value) {

		SharedPreferences preferences = MyApplication.getContext()
				.getSharedPreferences(GEXIN_PREFS, Context.MODE_PRIVATE);

		SharedPreferences.Editor et = preferences.edit();
		et.putString(keyname, value);
		et.commit();
	}

	private static String getItem(String key) {
		String ret = "";
		SharedPreferences preferences = MyApplication.getContext()
				.getSharedPreferences(GEXIN_PREFS, Context.MODE_PRIVATE);
		if (preferences != null) {
			// Absent keys read as "", which is also what getAppVersion and getDeviceToken return
			// before any write.
			ret = preferences.getString(key, "");
		}
		return ret;
	}

	/**
	 * Resets all six unread counts to 0, with six separate synchronous commits; registration
	 * statuses, the device token and the app version are left untouched.
	 */
	public static void initCacheMsgCount() {
		writeMsgAllCount(0);
		writeCommentMsgCount(0);
		writeReplyMsgCount(0);
		writeLetterMsgCount(0);
		writeNoticeMsgCount(0);
		writeApplyFriendsMsgCount(0);
	}

}
