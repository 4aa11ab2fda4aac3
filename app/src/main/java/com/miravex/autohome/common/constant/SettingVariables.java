/*
 * Keeps process-wide static flags for the home page and stores push notification settings.
 * writeGexinSettingFile saves four values from the entity to the "SettingPrefs" preferences,
 * copies them onto the application instance and then passes the start and end times to
 * setPushSilentTime. setPushSilentTime turns them into a whole-hour silent window for the push
 * SDK.
 */
package com.miravex.autohome.common.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.push.GenxinSettingEntity;
import com.igexin.sdk.PushManager;

public class SettingVariables {

	/** 省流量模式 */
	public static boolean mode_disable_image = false;

	/** Home页面第一次启动标记 */
	public static boolean FIRST_START = true;
	
	/** Home页面第一次加载到列表的标记 */
	public static boolean FIRST_END = true;
	
	/** Home页面从开始加载到获取到数据的时间 */
	public static long LOAD_START = 0;
	public static long LOAD_END = 0;

	/**
	 * 将下面4个字段保存到Preferences
	 * 
	 * @param context
	 *            上下文
	 * @param entity 推送设置实体
	 */
	public static void writeGexinSettingFile(Context context, GenxinSettingEntity entity) {
		// A null entity leaves the preferences, the cached fields and the push silent time
		// unchanged.
		if (entity != null) {
			int allPerson = entity.getAllowPerson();
			int allSystem = entity.getAllowSystem();
			int startTime = entity.getStartTime();
			int endTime = entity.getEndTime();
			// 保存
			SharedPreferences settings = MyApplication.getContext().getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("NotiStartTime", startTime);
			editor.putInt("NotiEndTime", endTime);
			editor.putInt("NotiSysMsg", allSystem);
			editor.putInt("NotiUserMsg", allPerson);
			// commit writes synchronously, so the values are on disk before the cached fields and
			// the silent time change.
			editor.commit();
			// 缓存到Application
			MyApplication.getInstance().mode_noti_user_msg = allPerson;
			MyApplication.getInstance().mode_noti_sys_msg = allSystem;
			MyApplication.getInstance().noti_start_time = startTime;
			MyApplication.getInstance().noti_end_time = endTime;
			// 个推设置时间
			SettingVariables.setPushSilentTime(context, MyApplication.getInstance().noti_start_time, MyApplication.getInstance().noti_end_time);
		}
	}
	
	/**
	 * 设置静默时间
	 * @param context 上下文
	 * @param start 开始时间，如1230，2400按0计算
	 * @param end 结束时间，如100，0按2400计算
	 */
	public static void setPushSilentTime(Context context, int start,int end){
		if (start==2400)
			start=0;
		int silentEnd = end;
		if (silentEnd==0)
			silentEnd=2400;
		// 注册静默时间是按小时注册的
		int silentHour = (2400-(silentEnd-start))/100;
		// The silent window begins at the end hour, here 2200/100 = 22, lasting until 8; an end of
		// 0 becomes 2400 and % 24 maps it to hour 0.
		PushManager.getInstance().setSilentTime(context, (silentEnd / 100) % 24, silentHour);
		
	}

}
