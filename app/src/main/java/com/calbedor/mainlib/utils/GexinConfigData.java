/*
 * Keeps push-channel bookkeeping in SharedPreferences: device tokens, per-push-type registration
 * and batch-save flags, the app-notice flag, push id and count, and a bounded history of received
 * task ids. Scalar items go to a prefs file whose name carries the current process name, so each
 * process keeps its own copy, while device id and token lists live in the single "userPushSetting"
 * file. MIUIUtils ROM checks pick one push type; on other devices the bits of the stored push id
 * decide which fallback channels are joined into comma-separated strings. writeDeviceIds appends
 * one token per id it adds, and writeNewToken indexes the token list by an id's position in the id
 * list.
 */
package com.calbedor.mainlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and every prefs access goes through AHBaseApplication.getContext(), so
 * the application context must exist before any call.
 */
public class GexinConfigData {

	/**
	 * Used as a key suffix: writePushVersion stores under pushType followed by this string.
	 */
	public static final String PUSH_VERSION = "pushVersion";
	// 推送通道
	public static final String PUSH_TYPE = "pushType";
	public static final String TAG = "GexinConfigData";
	// 本地缓存pushId标签
	public static final String KEY_PUSH_ID = "pushId";
	public static final String BATCH_SAVE_STATUS = "batchSaveStatus";
	// appNotice状态
	public final static String APP_NOTICE = "appNoticeStatus";
	// 保存pushCount, 便于获取
	public final static String KEY_PUSH_COUNT = "pushCount";
	/**
	 * app version
	 */
	public static final String APP_VERSION = "appVersion";
	/** 用户id */
	public static final String KEY_USER_ID = "userId";
	/**
	 * prefs file name, suffixed with the current process name
	 */
	public static final String GEXIN_PREFS = "getxinPrefs";
	/**
	 * SUCCESS, FAILURE and INIT_STATUS are the status values stored by the write*Status methods;
	 * the getters fall back to INIT_STATUS when nothing was written.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	// 未初始化
	public static final int INIT_STATUS = 0;
	public static final String KEY_MESSAGE_HISTORY = "push_message"; // 存储历史消息（taskId后接"#"和重复接收的次数）
	public static final String DEVICE_TOKEN = "deviceToken";
	/** 设备id列表 */
	public static final String USER_PUSH_SETTING_DEVICEIDS = "userPushSettingDeviceids";
	/** device xiaomi */
	public static final String DEVICE_TOKEN_XIAOMI = "deviceToken_xiaomi";

	/**
	 * 设备注册状态
	 */
	public static final String DEVICE_REGIST_STATUS = "deviceRegistStatus";

	/** 用户注册状态 */
	public static final String USER_REGIST_STATUS = "userRegistStatus";
	/** 用户解绑任务状态 */
	public static final String USER_UNREGIST_STATUS = "userUnRegistStatus";
	/**
	 * for push setting
	 */
	public static final String USER_PUSH_SETTING = "userPushSetting";

	public static final String USER_PUSH_SETTING_DEVICETOKENS = "userPushSettingDeviceTokens";

	/**
	 * insertHistory removes index HISTORY_MAX_COUNT - 1 once the list is full, then inserts at the
	 * front, so the stored history never exceeds this count.
	 */
	private static final int HISTORY_MAX_COUNT = 20;

	public static final String SEPARATE_SYMBOLS = "#";

	/**
	 * Built once when the class initializes, as model, OS release, a fixed literal and the client
	 * version separated by tabs, so AHClientConfig must be usable at that moment.
	 */
	public static final String DEVICE_NAME = //
			Build.MODEL + "\t" + Build.VERSION.RELEASE + "\tautohome\t" + AHClientConfig.getInstance().getAhClientVersion();

	public final static int APPSTATE_FOREGROUND = 1; // 前台
	public final static int APPSTATE_BACKGROUND = 2; // 后台
	public final static int APPSTATE_CLOSE = 3; // 关闭
	/**
	 * Plain static state, not persisted: it starts as APPSTATE_CLOSE in every new process and is
	 * shared by all callers in that process.
	 */
	public static int appStatus = APPSTATE_CLOSE;

	//save local app version
	public static void writeAppVersion(String version) {

		writeItem(APP_VERSION, version);
	}
	// get local app version
	public static String getAppVersion() {

		// Returns "" when no version was ever written, because getItem defaults to the empty
		// string.
		return getItem(APP_VERSION);
	}
	/**
	 * The ROM checks run in a fixed order and the first match wins, so reordering them changes the
	 * result on a device that matches more than one; all other devices get the fallback type.
	 */
	@Deprecated
	public static String getPushType() {
		if (MIUIUtils.isEMUI()) {
			return "pushType_huawei";
		} else if (MIUIUtils.isOPPO()) {
			return "pushType_opush";
		} else if (MIUIUtils.isVivo()) {
			return "pushType_vpush";
		} else if (MIUIUtils.isMIUI()) {
			return "pushType_xiaomi";
		} else if (MIUIUtils.isFlyme()) {
			return "pushType_meizu";
		} else {
			return "pushType_gexin";
		}
	}

	/**
	 * Maps a push type string to its id string; equals is called on the literals, so a null or
	 * unknown type falls through to the initial "2", the same value as the fallback type.
	 */
	public static String getPushPVId(String pushType) {
		String pvID = "2";
		if ("pushType_huawei".equals(pushType)) {
			pvID = "12";
		} else if ("pushType_opush".equals(pushType)) {
			pvID = "72";
		} else if ("pushType_vpush".equals(pushType)) {
			pvID = "82";
		} else if ("pushType_xiaomi".equals(pushType)) {
			pvID = "22";
		} else if ("pushType_gexin".equals(pushType)) {
			pvID = "2";
		} else if ("pushType_aliyun".equals(pushType)) {
			pvID = "42";
		} else if ("pushType_meizu".equals(pushType)) {
			pvID = "52";
		} else if ("pushType_autohome".equals(pushType)) {
			pvID = "8";
		}

		return pvID;
	}

	/**
	 * Branded ROMs yield one id; otherwise the ids of enabled fallback channels are joined, e.g. a
	 * push id of 17 has bits 1 and 16 set and gives "2,42", 16 gives "42", and 0 gives "".
	 */
	public static String getDeviceType() {
		String deviceType;
		if (MIUIUtils.isEMUI()) {
			deviceType = getPushPVId("pushType_huawei");
		} else if (MIUIUtils.isOPPO()) {
			deviceType = getPushPVId("pushType_opush");
		} else if (MIUIUtils.isVivo()) {
			deviceType = getPushPVId("pushType_vpush");
		} else if (MIUIUtils.isMIUI()) {
			deviceType = getPushPVId("pushType_xiaomi");
		} else if (MIUIUtils.isFlyme()) {
			deviceType = getPushPVId("pushType_meizu");
		} else {
			StringBuilder typeBulider = new StringBuilder();
			// 信鸽
			if (isPushEnable(1)) {
				typeBulider.append(getPushPVId("pushType_gexin"));
			}

			// 阿里云
			if (isPushEnable(16)) {
				if (typeBulider.length() > 0) {
					typeBulider.append(",");
				}
				typeBulider.append(getPushPVId("pushType_aliyun"));
			}
			deviceType = typeBulider.toString();
		}

		return deviceType;
	}

	/**
	 * Unlike getDeviceType and getDeviceToken, the fallback branch does not consult the push id
	 * bits and always asks DeviceHelper for the single fallback type.
	 */
	public static String getDeviceId() {
		String deviceId;
		if (MIUIUtils.isEMUI()) {
			deviceId = DeviceHelper.getPushSettingDeviceID("pushType_huawei");
		} else if (MIUIUtils.isOPPO()) {
			deviceId = DeviceHelper.getPushSettingDeviceID("pushType_opush");
		} else if (MIUIUtils.isVivo()) {
			deviceId = DeviceHelper.getPushSettingDeviceID("pushType_vpush");
		} else if (MIUIUtils.isMIUI()) {
			deviceId = DeviceHelper.getPushSettingDeviceID("pushType_xiaomi");
		} else if (MIUIUtils.isFlyme()) {
			deviceId = DeviceHelper.getPushSettingDeviceID("pushType_meizu");
		} else {

			deviceId = DeviceHelper.getPushSettingDeviceID("pushType_gexin");
		}

		return deviceId;
	}

	/**
	 * Same selection as getDeviceType but yields stored tokens; with both bits set the result is
	 * "token1,token2", and a channel whose token was never written adds an empty entry.
	 */
	public static String getDeviceToken() {
		String deviceToken;
		if (MIUIUtils.isEMUI()) {
			deviceToken = GexinConfigData.getDeviceToken("pushType_huawei");
		} else if (MIUIUtils.isOPPO()) {
			deviceToken = GexinConfigData.getDeviceToken("pushType_opush");
		} else if (MIUIUtils.isVivo()) {
			deviceToken = GexinConfigData.getDeviceToken("pushType_vpush");
		} else if (MIUIUtils.isMIUI()) {
			deviceToken = GexinConfigData.getDeviceToken("pushType_xiaomi");
		} else if (MIUIUtils.isFlyme()) {
			deviceToken = GexinConfigData.getDeviceToken("pushType_meizu");
		} else {
			StringBuilder tokenBulider = new StringBuilder();
			// 信鸽
			if (isPushEnable(1)) {
				tokenBulider.append(getDeviceToken("pushType_gexin"));
			}
			// 阿里云
			if (isPushEnable(16)) {
				if (tokenBulider.length() > 0) {
					tokenBulider.append(",");
				}
				tokenBulider.append(getDeviceToken("pushType_aliyun"));
			}
			deviceToken = tokenBulider.toString();
		}
		return deviceToken;
	}
	/**
	 * Status keys are pushType concatenated with a fixed suffix, so each push type keeps its own
	 * flag in the per-process prefs file.
	 */
	public static void writeRegistDevStatus(String pushType, int status) {
		writeIntItem(pushType + DEVICE_REGIST_STATUS, status);
	}

	public static int getRegistDevStatus(String pushType) {

		// Returns INIT_STATUS (0) when this push type was never written.
		return getIntItem(pushType + DEVICE_REGIST_STATUS, INIT_STATUS);
	}

	public static void writeRegistUserStatus(String pushType, int status) {
		writeIntItem(pushType + USER_REGIST_STATUS, status);
	}

	public static int getRegistUserStatus(String pushType) {
		return getIntItem(pushType + USER_REGIST_STATUS, INIT_STATUS);
	}

	public static void writeUnregistStatus(String pushType, int status) {
		writeIntItem(pushType + USER_UNREGIST_STATUS, status);
	}

	public static int getUnregistStatus(String pushType) {

		return getIntItem(pushType + USER_UNREGIST_STATUS, INIT_STATUS);
	}

	public static void writeBatchSaveStatus(String pushType, int status) {
		writeIntItem(pushType + BATCH_SAVE_STATUS, status);
	}

	public static int getBatchSaveStatus(String pushType) {

		return getIntItem(pushType + BATCH_SAVE_STATUS, INIT_STATUS);
	}

	public static void clearBatchSaveStatus(String pushType) {
		// Uses remove, which writes with apply, so the removal reaches disk asynchronously while
		// the other setters commit synchronously.
		remove(pushType + BATCH_SAVE_STATUS);
	}

	/**
	 * sp 更新appNotice值
	 */
	public static void updateAppNotice(int value) {

		writeIntItem(APP_NOTICE, value);
	}

	/**
	 * get appNotice, default 1
	 */
	public static int getAppNotice() {
		// Defaults to 1, not INIT_STATUS, when the flag was never written.
		int result = 1;
		result = getIntItem(APP_NOTICE, result);

		return result;
	}

	// //////////////int/////////
	private static void writeIntItem(String key, int val) {
		// The prefs file name is resolved again on every write, which queries the running
		// processes each time.
		String p = getCurrentPrefsName();
		LogUtil.i("GexinServiceimpl", "set key:" + key + " val:" + val + " p:" + p);

		SharedPreferences.Editor editor = AHBaseApplication.getContext().getSharedPreferences(p, Context.MODE_PRIVATE).edit();
		editor.putInt(key, val);
		// commit writes synchronously and blocks the calling thread until the prefs file is saved.
		editor.commit();
	}

	private static int getIntItem(String key, int defaultVal) {
		String p = getCurrentPrefsName();
		int val = 0;
		SharedPreferences prefs = AHBaseApplication.getContext().getSharedPreferences(p, Context.MODE_PRIVATE);
		if (prefs != null) {
			// Returns defaultVal when the key is absent.
			val = prefs.getInt(key, defaultVal);
		}
		LogUtil.i("GexinServiceimpl", "get key:" + key + " val:" + val + " p:" + p);
		return val;
	}
	// //////////String///////
	private static void writeItem(String key, String val) {
		String p = getCurrentPrefsName();
		LogUtil.i("GexinServiceimpl", "set key:" + key + " val:" + val + " p:" + p);

		SharedPreferences.Editor editor = AHBaseApplication.getContext().getSharedPreferences(p, Context.MODE_PRIVATE).edit();
		editor.putString(key, val);
		editor.commit();
	}

	private static String getItem(String key) {
		String p = getCurrentPrefsName();
		String val = "";
		SharedPreferences prefs = AHBaseApplication.getContext().getSharedPreferences(p, Context.MODE_PRIVATE);
		if (prefs != null) {
			// An absent key yields "", so callers cannot tell an empty value from a missing one.
			val = prefs.getString(key, "");
		}
		LogUtil.i("GexinServiceimpl", "get key:" + key + " val:" + val + " p:" + p);
		return val;
	}

	public static void remove(String key) {
		String p = getCurrentPrefsName();

		SharedPreferences.Editor editor = AHBaseApplication.getContext().getSharedPreferences(p, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		// apply queues the write asynchronously, so a read right after sees the in-memory change
		// but the disk write may still be pending.
		editor.apply();
	}

	/**
	 * Finds this process by matching its pid among running app processes; returns null when that
	 * list is null or the pid is absent, and the caller then falls back to the unsuffixed file
	 * name.
	 */
	private static String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	private static String getCurrentPrefsName() {
		String processName = getProcessName(AHBaseApplication.getContext());
		if (!TextUtils.isEmpty(processName)) {
			// Dots and colons become underscores, e.g. process "a.b:push" gives the file name
			// "getxinPrefs_a_b_push".
			String processSuffix = processName.replace(".", "_").replace(":", "_");
			return GEXIN_PREFS + "_" + processSuffix;
		}
		return GEXIN_PREFS;
	}

	/**
	 * 写入deviceId列表
	 *
	 * @param pushType
	 */
	public static void writeDeviceIds(String pushType, String deviceId) {
		StringBuilder deviceIdString = new StringBuilder();
		// A null or empty stored list rebuilds it from analytics id 0, analytics id 1 when
		// non-empty and different, the unique id, and deviceId if it differs from all three, e.g.
		// ids "A", "A", "U" and deviceId "D" store "A,U,D".
		ArrayList<String> bands = getDeviceDataList(pushType + USER_PUSH_SETTING_DEVICEIDS);
		if (bands == null) {
			String bid = UmsAnalytics.getDeviceId(0);
			String bid1 = UmsAnalytics.getDeviceId(1);
			String bid2 = DeviceHelper.getUniqueId(AHBaseApplication.getContext());
			deviceIdString.append(bid);
			deviceIdString.append(",");
			// Each writeDeviceTokens call appends the current token once, so the "A,U,D" example
			// also stores three copies of the token, one per id.
			GexinConfigData.writeDeviceTokens(pushType);

			if (!TextUtils.isEmpty(bid1) && !bid1.equals(bid)) {
				deviceIdString.append(bid1);
				deviceIdString.append(",");
				GexinConfigData.writeDeviceTokens(pushType);
			}
			deviceIdString.append(bid2);
			GexinConfigData.writeDeviceTokens(pushType);
			// deviceId must not be null here, since equals is called on it.
			if (!deviceId.equals(bid) && !deviceId.equals(bid1) && !deviceId.equals(bid2)) {
				deviceIdString.append(",");
				deviceIdString.append(deviceId);
				GexinConfigData.writeDeviceTokens(pushType);
			}
		} else {
			if (bands.size() <= 0) {
				String bid = UmsAnalytics.getDeviceId(0);
				String bid1 = UmsAnalytics.getDeviceId(1);
				String bid2 = DeviceHelper.getUniqueId(AHBaseApplication.getContext());
				deviceIdString.append(bid);
				deviceIdString.append(",");
				GexinConfigData.writeDeviceTokens(pushType);
				if (!TextUtils.isEmpty(bid1) && !bid1.equals(bid)) {
					deviceIdString.append(bid1);
					deviceIdString.append(",");
					GexinConfigData.writeDeviceTokens(pushType);
				}
				deviceIdString.append(bid2);
				GexinConfigData.writeDeviceTokens(pushType);
				if (!deviceId.equals(bid) && !deviceId.equals(bid1) && !deviceId.equals(bid2)) {
					deviceIdString.append(",");
					deviceIdString.append(deviceId);
					GexinConfigData.writeDeviceTokens(pushType);
				}
			} else {
				if (bands.size() > 0) {
					// Matches whole entries only; a known id does not rewrite the id list, it only
					// refreshes the token at the analytics id's position via writeNewToken.
					if (bands.contains(deviceId)) {
						writeNewToken(pushType, bands);
						return;
					} else {
						// A new id is appended together with one more token, keeping both lists
						// the same length when they started equal.
						bands.add(deviceId);
						deviceIdString.append(listToString(bands));
						GexinConfigData.writeDeviceTokens(pushType);
					}
				}
			}
		}
		LogUtil.d("GexinServiceimpl", "=>writeDeviceIds deviceIdString:" + deviceIdString);
		// Written to the shared USER_PUSH_SETTING file, not the per-process file used by
		// writeItem.
		SharedPreferences.Editor editor = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE).edit();
		editor.putString(pushType + USER_PUSH_SETTING_DEVICEIDS, deviceIdString.toString());
		editor.commit();
	}

	/**
	 * 本地获取deviceId列表
	 *
	 * @param pushType
	 */
	public static String getLocalDeviceIds(String pushType) {
		String result = "";
		final SharedPreferences prefs = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		if (prefs != null) {
			// On devices that are not a recognised brand, the fallback key is read whatever
			// pushType was passed.
			if (!MIUIUtils.isBrand()) {
				pushType = "pushType_gexin";
			}
			result = prefs.getString(pushType + USER_PUSH_SETTING_DEVICEIDS, "");
		}
		LogUtil.i(TAG, "getLocalDeviceIds pushType:" + pushType + " result:" + result);

		return result;
	}

	/**
	 * 发给服务端的deviceId列表
	 *
	 * @param pushType
	 */
	public static String getDeviceIds(String pushType, String deviceId) {
		String result = "";

		// The list is updated first, so the returned string already includes deviceId.
		writeDeviceIds(pushType, deviceId);
		final SharedPreferences prefs = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		if (prefs != null) {
			result = prefs.getString(pushType + USER_PUSH_SETTING_DEVICEIDS, "");
		}
		LogUtil.i(TAG, "getDeviceIds pushType:" + pushType + " deviceId:" + deviceId + " result:" + result);

		return result;
	}

	/**
	 * 写入deviceToken列表
	 *
	 * @param pushType
	 */
	private static void writeDeviceTokens(String pushType) {
		// The token is read from the per-process prefs, while the token list is kept in the shared
		// USER_PUSH_SETTING file.
		String token = GexinConfigData.getDeviceToken(pushType);
		StringBuilder tokens = new StringBuilder();

		ArrayList<String> bands = GexinConfigData.getDeviceDataList(pushType + USER_PUSH_SETTING_DEVICETOKENS);
		if (bands != null && bands.size() > 0) {
			bands.add(token);
			tokens.append(listToString(bands));
		} else {
			tokens.append(token);
		}

		// With no stored list and an empty token nothing is written, so the list only starts once
		// a token exists.
		if (TextUtils.isEmpty(tokens.toString())) {
			return;
		}

		SharedPreferences.Editor editor = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE).edit();
		editor.putString(pushType + USER_PUSH_SETTING_DEVICETOKENS, tokens.toString());
		editor.commit();
	}

	private static void writeNewToken(String pushType, ArrayList<String> deviceList) {
		if (deviceList != null && deviceList.size() >= 1) {
			String token = GexinConfigData.getDeviceToken(pushType);
			String bid = UmsAnalytics.getDeviceID();
			ArrayList<String> bands = GexinConfigData.getDeviceDataList(pushType + USER_PUSH_SETTING_DEVICETOKENS);
			// Example: ids [A,U,D] with analytics id U give index 1, and tokens [T1,T2,T3] become
			// [T1,T,T3].
			int index = deviceList.indexOf(bid);
			// Skips the write when the analytics id is not in the id list or the token list is
			// shorter than index + 1.
			if (-1 != index && bands != null && bands.size() >= index + 1) {
				bands.set(index, token);
				StringBuilder tokens = new StringBuilder();
				tokens.append(listToString(bands));
				if (TextUtils.isEmpty(tokens.toString())) {
					return;
				}
				SharedPreferences.Editor editor = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE).edit();
				editor.putString(pushType + USER_PUSH_SETTING_DEVICETOKENS, tokens.toString());
				editor.commit();
			}
		}
	}

	/**
	 * 发给服务端的deviceToken列表
	 *
	 * @param pushType
	 */
	public static String getDeviceTokens(String pushType) {
		String result = "";
		SharedPreferences prefs = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		if (prefs != null) {
			result = prefs.getString(pushType + USER_PUSH_SETTING_DEVICETOKENS, "");
		}
		LogUtil.i("GexinServiceimpl", "getDeviceTokens pushType:" + pushType + " result:" + result);

		return result;
	}

	/**
	 * 推送通道上的设备token, 存储本地
	 */
	public static void writeDeviceToken(String pushType, String token) {
		// The token is stored under a key equal to pushType itself; an empty type or token is
		// ignored, keeping an earlier token.
		if (!TextUtils.isEmpty(pushType) && !TextUtils.isEmpty(token)) {
			GexinConfigData.writeItem(pushType, token);
		}
	}

	/**
	 * get device token
	 */
	public static String getDeviceToken(String pushType) {
		// Returns "" for an empty pushType or when no token was stored.
		return TextUtils.isEmpty(pushType) ? "" : GexinConfigData.getItem(pushType);
	}

	public static void writePushVersion(String pushType) {
		String ahVersion = AHClientConfig.getInstance().getAhClientVersion();
		// Records the client version current at registration time, so a later compare with
		// getPushVersion can detect an app update.
		GexinConfigData.writeItem(pushType + PUSH_VERSION, ahVersion);
	}

	public static String getPushVersion(String pushType) {
		String version = GexinConfigData.getItem(pushType + PUSH_VERSION);
		return version;
	}

	public static int getPushId() {
		return getIntItem(KEY_PUSH_ID, INIT_STATUS);
	}

	public static int getUserId() {
		return getIntItem(KEY_USER_ID, INIT_STATUS);
	}

	public static void setPushCount(int value) {
		// 过滤掉与当前值相同的情况
		if (value != getPushCount())
			writeIntItem(KEY_PUSH_COUNT, value);
	}

	public static int getPushCount() {
		return getIntItem(KEY_PUSH_COUNT, INIT_STATUS);
	}

	public static void setPushId(int value) {
		writeIntItem(KEY_PUSH_ID, value);
	}

	public static void setUserId(int value) {
		writeIntItem(KEY_USER_ID, value);
	}

	public static boolean isPushEnable(int type) {
		boolean isEnable = false;
		int pushId = getPushId();
		// Bit test: push id 3 with type 1 gives 3 & 1 == 1, true; type 16 gives 0, false. A type
		// of 0 always passes.
		if ((pushId & type) == type) {
			isEnable = true;
		}
		return isEnable;
	}

	private static ArrayList<String> getDeviceDataList(String deviceKey) {
		ArrayList<String> deviceList = null;
		String result = "";
		SharedPreferences prefs = AHBaseApplication.getContext().getSharedPreferences(USER_PUSH_SETTING, Context.MODE_PRIVATE);
		if (prefs != null) {
			result = prefs.getString(deviceKey, "");
		}
		LogUtil.i("GexinServiceimpl", "getDeviceDataList type:" + deviceKey + " result:" + result);

		if (!TextUtils.isEmpty(result)) {
			// Splits on commas into a modifiable ArrayList so callers can add or set entries;
			// returns null for an empty stored string.
			deviceList = new ArrayList<String>(Arrays.asList(TextUtils.split(result, ",")));
		}
		return deviceList;
	}
	/**
	 * list集合转换成字符串
	 *
	 * @return
	 */
	private static String listToString(ArrayList<String> deviceList) {

		if (deviceList == null || deviceList.size() == 0) {
			// Returns null for a null or empty list instead of an empty string.
			return null;
		}

		String deviceString = TextUtils.join(",", deviceList.toArray(new String[deviceList.size()]));
		LogUtil.i("GexinServiceimpl", "listToString ids:" + deviceString);

		return deviceString;
	}

	public static void insertHistory(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return;
		}
		LogUtil.d(TAG, "==>insertHistory taskId:" + taskId);
		// 获取本地存储的history信息，并进行原行置顶操作
		ArrayList<String> historyList = getHistoryList();
		if (historyList != null) {
			if (historyList.contains(taskId)) {
				historyList.remove(taskId);
			}
			// At 20 entries, index 19 (the oldest) is dropped, then the new id goes to index 0,
			// leaving 20.
			if (historyList.size() >= HISTORY_MAX_COUNT) {
				historyList.remove(HISTORY_MAX_COUNT - 1);
			}
			historyList.add(0, taskId);
		} else {
			historyList = new ArrayList<String>();
			historyList.add(taskId);
		}
		putHistoryList(historyList);
	}

	public static void removeHistoryEventId(String taskId) {
		if (TextUtils.isEmpty(taskId)) {
			return;
		}
		String history = getItem(KEY_MESSAGE_HISTORY);
		LogUtil.d(TAG, "==>removeHistoryEventId history:" + history + " remove:" + taskId);
		// 校验history里面是否包含taskId并进行对应的更新操作
		if (TextUtils.isEmpty(history) || !history.contains(taskId)) {
			return;
		}

		ArrayList<String> historyList = getHistoryList();
		Iterator<String> iterator = historyList.iterator();
		while (iterator.hasNext()) {
			String temp = iterator.next();
			// Removes only the first entry that begins with taskId, whether or not it has a
			// "#count" suffix.
			if (!temp.startsWith(taskId)) {
				continue;
			}
			iterator.remove();
			break;
		}
		putHistoryList(historyList);
	}
	/**
	 * 取"#"后面的整数，来判断是第几次重复了；没有"#"时返回-1
	 */
	public static int getCurTaskIdCount(String historyTask) {
		// Examples: "abc#3" gives 3; "#3" gives -1 because the separator must be past index 0;
		// "abc#x" fails to parse and gives -1. A null argument throws outside the catch.
		int index = -1;
		try {
			int length = historyTask.length();
			int lastIndex = historyTask.lastIndexOf(SEPARATE_SYMBOLS);
			if (lastIndex > 0) {
				String value = historyTask.substring(lastIndex + 1, length);
				index = Integer.parseInt(value);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return index;
	}
	/**
	 * Adds 10 to the count after the last "#", e.g. "abc#3" becomes "abc#13"; strings without a
	 * usable suffix come back unchanged.
	 */
	private static String updateTaskId(String origNewId) {
		String result = origNewId;
		try {
			int length = origNewId.length();
			int lastIndex = origNewId.lastIndexOf(SEPARATE_SYMBOLS);
			if (lastIndex > 0) {
				String value = origNewId.substring(lastIndex + 1, length);
				int index = Integer.parseInt(value);
				result = origNewId.substring(0, lastIndex) + SEPARATE_SYMBOLS + String.valueOf(index + 10);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	// 返回该taskId的重复接收次数；不在history中时返回0
	public static int checkHistoryTaskId(String newTaskId) {
		String oldHistory = getItem(KEY_MESSAGE_HISTORY);
		LogUtil.d(TAG, "==>checkHistoryTaskId history:" + oldHistory + " current taskId:" + newTaskId);
		int result = 0;
		if (TextUtils.isEmpty(oldHistory) || !oldHistory.contains(newTaskId)) {
			return result;
		} else {
			ArrayList<String> historyList = getHistoryList();
			Iterator<String> iterator = historyList.iterator();
			int index = 0;
			int pushCount = getPushCount();
			while (iterator.hasNext()) {
				String temp = iterator.next();
				if (temp.startsWith(newTaskId)) {
					// Traced with pushCount 3: "abc" has no count and gives 0, so it is removed;
					// "abc#1" gives 2 and is rewritten as "abc#2"; "abc#2" gives 3 and is removed.
					// With pushCount 0 every match is removed.
					result = getCurTaskIdCount(temp) + 1;
					// 未达到pushCount时更新重复次数，否则从history中移除
					if (result > 0 && result < pushCount) {
						historyList.set(index, newTaskId + SEPARATE_SYMBOLS + result);
					} else {
						iterator.remove();
					}
					break;
				}
				index++;
			}
			// The list is written back even when no entry started with newTaskId, which happens
			// when the raw substring test matched inside another entry.
			putHistoryList(historyList);
			LogUtil.e("GexinServiceimpl", "==>checkHistoryTaskId taskId:" + newTaskId + "[" + result + "/" + pushCount + "]");
			return result;
		}
	}

	public static boolean isTaskIdPush(String taskId) {
		boolean isPush = false;
		String oldHistory = getItem(KEY_MESSAGE_HISTORY);
		// A plain substring test on the stored string, so any entry containing taskId counts as
		// pushed.
		if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(oldHistory) && oldHistory.contains(taskId)) {
			isPush = true;
		}
		return isPush;
	}

	private static void putHistoryList(ArrayList<String> list) {
		// An empty list stores "", which getHistoryList then reads back as null.
		String historyList = TextUtils.join(",", list.toArray(new String[list.size()]));
		LogUtil.d(TAG, "putHistoryList " + historyList);
		writeItem(KEY_MESSAGE_HISTORY, historyList);
	}

	private static ArrayList<String> getHistoryList() {
		String history = getItem(KEY_MESSAGE_HISTORY);
		// Returns null rather than an empty list, so callers must handle null;
		// removeHistoryEventId and checkHistoryTaskId only call it after the stored string is
		// known to be non-empty.
		if (TextUtils.isEmpty(history)) {
			return null;
		}
		ArrayList<String> historyList = new ArrayList<String>(Arrays.asList(TextUtils.split(history, ",")));
		LogUtil.d(TAG, "getHistoryList " + historyList);
		return historyList;
	}
}
