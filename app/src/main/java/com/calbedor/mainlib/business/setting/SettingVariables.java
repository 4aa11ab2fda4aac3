/*
 * Keeps the four push preferences (person mode, system mode, start time, end time, the times as
 * hour×100 integers such as 700 or 2300) in a private SharedPreferences file. Every read and write
 * also copies them into fields of the application object. When a setting is saved, the receive
 * window is also passed to the push SDK named by the entity's device type. getSettingsValue
 * returns the values in the fixed order {user, system, start, end}, and PushJumpTool reads that
 * array by position.
 */
package com.calbedor.mainlib.business.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SettingVariables {

	public static final String SETTING_PREFS = "SettingPrefs_me";
	public static final String SETTING_NOTI_USERMSG_MODE = "NotiUserMsg";
	public static final String SETTING_NOTI_SYSMSG_MODE = "NotiSysMsg";
	public static final String SETTING_NOTI_STARTTIME = "NotiStartTime";
	public static final String SETTING_NOTI_ENDTIME = "NotiEndTime";
	/**
	 * The preferences are opened once, when the class loads, from PluginContext's context, so
	 * PluginContext must be ready before this class is first used.
	 */
	private static SharedPreferences mSettingsPreferences = PluginContext
			.getInstance().getContext()
			.getSharedPreferences(SETTING_PREFS, Context.MODE_PRIVATE);
	public static final String TAG = "setpush";

	/**
	 * 保存推送设置，并同步设置接收推送的时间段
	 */
	public static void writeGexinSettingFile(Context context,
			GenxinSettingEntity genxinSettingEntity) {
		// A null entity stores nothing and configures no push SDK.
		if (genxinSettingEntity == null) {
			return;
		}
		int allPerson = genxinSettingEntity.getAllowPerson();
		int allSystem = genxinSettingEntity.getAllowSystem();
		int startTime = genxinSettingEntity.getStartTime();
		int endTime = genxinSettingEntity.getEndTime();
		LogUtil.e(TAG,"writeGexinSettingFile allSystem:" + allSystem + " allPerson:" + allPerson + " pushType:" + genxinSettingEntity.getDeviceType());
		SharedPreferences.Editor editor = mSettingsPreferences.edit();
		editor.putInt(SETTING_NOTI_STARTTIME, startTime);
		editor.putInt(SETTING_NOTI_ENDTIME, endTime);

		editor.putInt(SETTING_NOTI_SYSMSG_MODE, allSystem);
		editor.putInt(SETTING_NOTI_USERMSG_MODE, allPerson);
		// commit writes to disk on the calling thread before returning, unlike apply.
		editor.commit();

		AHBaseApplication.getInstance().mode_noti_user_msg = allPerson;
		AHBaseApplication.getInstance().mode_noti_sys_msg = allSystem;
		LogUtil.i(TAG, "writeGexinSettingFile >>>hashcode:"
				+ AHBaseApplication.getInstance().hashCode());
		LogUtil.i(TAG, "writeGexinSettingFile userPushSet:" + allPerson
				+ " sysPushSet:" + allSystem);
		AHBaseApplication.getInstance().noti_start_time = startTime;
		AHBaseApplication.getInstance().noti_end_time = endTime;
		// setPushReceiveTime reads the times back from the application fields set just above, so
		// those assignments must come first.
		setPushReceiveTime(context, genxinSettingEntity.getDeviceType());
	}

	private static void setPushReceiveTime(Context context, String pushType) {
		LogUtil.i(TAG, "setPushReceiveTime pushType " + pushType);
		// Type strings are matched exactly and equals is called on the literal, so a null or
		// unknown type just configures no SDK.
		if ("pushType_xiaomi".equals(pushType)) {
			setXiaoMiPushTime(context,
					AHBaseApplication.getInstance().noti_start_time,
					AHBaseApplication.getInstance().noti_end_time);
		}
		if ("pushType_gexin".equals(pushType)) {
			setGeXinPushSilentTime(context,
					AHBaseApplication.getInstance().noti_start_time,
					AHBaseApplication.getInstance().noti_end_time);
		}
		if ("pushType_aliyun".equals(pushType)) {
			setAliYunPushTime(AHBaseApplication.getInstance().noti_start_time,
					AHBaseApplication.getInstance().noti_end_time);
		}

	}

	/**
	 * 静默时段从接收结束时刻开始，时长（小时）为接收时段之外的部分
	 */
	public static void setGeXinPushSilentTime(Context context, int startTime,
			int endTime) {
		int s;
		// Trace for start 700, end 2300: s=2300, time=2400−(2300−700)=800, hour=8, endHour=23, so
		// silence starts at 23:00 and lasts 8 hours, ending at 07:00. An end of 0 counts as 2400
		// for the length, and a start of 2400 counts as 0.
		if (endTime == 0) {
			s = 2400;
		} else {
			s = endTime;
		}
		int time = 2400 - (s - (startTime == 2400 ? 0 : startTime));
		// Integer division drops the minutes, so 730 becomes hour 7.
		int hour = time / 100;
		int endHour = (endTime == 2400 ? 0 : endTime) / 100;
		PushManager.getInstance().setSilentTime(context, endHour, hour);

	}

	public static void setXiaoMiPushTime(Context context, int startTime,
			int endTime) {
		int s = 0;
		// An end of 2400 becomes hour 0. For start 700 and end 2300, pushes are accepted from 7:00
		// to 23:00, and both minute arguments are always 0.
		if (endTime != 2400) {
			s = endTime / 100;
		}
		MiPushClient.setAcceptTime(context, startTime / 100, 0, s, 0, null);
	}

	public static void setAliYunPushTime(int startTime, int endTime) {
		CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
		// The service is configured only when the factory returns an instance, and both callbacks
		// only log the result.
		if (cloudPushService != null) {
			cloudPushService.setDoNotDisturb(startTime, 0, endTime, 0, new CommonCallback() {
				@Override
				public void onSuccess(String response) {
					LogUtil.i(TAG,"setAliYunPushTime onSuccess!");
				}

				@Override
				public void onFailed(String errorCode, String errorMessage) {
					LogUtil.e(TAG,"setAliYunPushTime onFailed!");
				}
			});
		}
	}

	public static int[] getSettingsValue() {
		// Without stored values the defaults are both modes 0 (on), start 700 and end 2300. Each
		// call also overwrites the application fields with what is stored.
		int userMsg = mSettingsPreferences.getInt(SETTING_NOTI_USERMSG_MODE, 0);
		int sysMsg = mSettingsPreferences.getInt(SETTING_NOTI_SYSMSG_MODE, 0);
		int startTime = mSettingsPreferences.getInt(SETTING_NOTI_STARTTIME, 700);
		int endTime = mSettingsPreferences.getInt(SETTING_NOTI_ENDTIME, 2300);
		Log.i("getpush", "getSettingsValue sysMode:" + sysMsg + " useMode:" + userMsg);
		AHBaseApplication.getInstance().mode_noti_user_msg = userMsg;
		AHBaseApplication.getInstance().mode_noti_sys_msg = sysMsg;
		AHBaseApplication.getInstance().noti_start_time = startTime;
		AHBaseApplication.getInstance().noti_end_time = endTime;

		int setArrays[] = {userMsg, sysMsg, startTime, endTime};
		return setArrays;
	}
}
