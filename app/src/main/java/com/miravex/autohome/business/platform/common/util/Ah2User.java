/*
 * Reports login state and user id from the application instance, and clears locally kept car data
 * before logout.
 */
package com.miravex.autohome.business.platform.common.util;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.violation.db.Ah2CarDb;
import com.miravex.autohome.common.cache.HttpCacheDb;

public class Ah2User {

	/**
	 * Gives 0 while logged out, so the user object is only read when a login is active.
	 */
	public static int getUserId() {
		return isLogin() ? MyApplication.getInstance().getUser_2().getUserid()
				: 0;
	}

	public static boolean isLogin() {
		return MyApplication.getInstance().getIsLogin();
	}

	/**
	 * Removes the car table rows, the carsavekey file and two cached car list responses; the
	 * Context is used only for the file removal.
	 */
	public static void execBeforeUserExit(Context act) {
		// 清除表Car
		Ah2CarDb.getInstance().delAllCar();
		// 清除文件carsavekey
		Ah2FileCache.deleteFile(act, "carsavekey");
		// 清除车辆列表的网络缓存
		HttpCacheDb.getInstance().delete("OwnerMyCarListServant");
		HttpCacheDb.getInstance().delete("OwnerVerifyCarListServant");
	}
}
