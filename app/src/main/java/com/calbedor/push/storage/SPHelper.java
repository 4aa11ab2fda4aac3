/*
 * Static helpers over SharedPreferencesUtil for the previously installed version and the app boot
 * count.
 */
package com.calbedor.push.storage;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.push.util.SharedPreferencesUtil;

/**
 * SharedPreferences储存帮助类
 * 
 */
public class SPHelper {
	/**
	 * Private constructor, because the class holds only static members.
	 */
	private SPHelper(){};

	// 记录上一次安装的版本
	public static final String PREVOUS_VERSION = "prevous_version";
	
	/**
	 * 保存上个版本的版本号
	 * @param value 上个版本的版本号
	 */
	public static void savePrevousVersionForInstall(String value) {
		// A null value is stored as an empty string.
		String key = value;
		if(key == null) {
			key = "";
		}
		
		String currentVersion = AHClientConfig.getInstance().getAhClientVersion();
		// A value equal to the running client version is not saved, so this method never records
		// the current version as the previous one.
		if(currentVersion.equals(key)) {
			return ;
		}
		SharedPreferencesUtil.putString(PREVOUS_VERSION, key);
	}
	
	/**
	 * 获取上一个版本的版本号
	 * @return 上一个版本的版本号
	 */
	public static String getPrevousVersion() {
		return SharedPreferencesUtil.getString(PREVOUS_VERSION, "");
	}
	
	/**
	 * 获取应用启动次数
	 * @return 应用启动次数
	 */
	private static final String SKEY_FOR_APP_BOOT_TIMES = "guide_user_app_boot_times";
	public static int getAppBootTimes() {
		// Returns 0 until a count has been stored.
		return SharedPreferencesUtil.getInt(SKEY_FOR_APP_BOOT_TIMES, 0);
	}
	
	
}
