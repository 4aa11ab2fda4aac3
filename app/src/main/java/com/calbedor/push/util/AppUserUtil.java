/*
 * Reads user-related facts for push logic: whether the app was upgraded from another version, the
 * logged-in user's id, and the system-message notification setting read from a settings content
 * URI.
 */
package com.calbedor.push.util;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.push.storage.SPHelper;

import org.json.JSONObject;

public class AppUserUtil {
	private AppUserUtil() {
	}

	public static final int NEW_USER = 0;
	public static final int OLD_USER = 1;
	
	
	/**
	 * Returns OLD_USER only when a previous version is stored and differs from the current one,
	 * e.g. stored "9.1" vs current "9.2"; no stored version, or the same version, means NEW_USER.
	 */
	public static int getAppUserType(){
		String appVersion = SPHelper.getPrevousVersion();
		String curVersion = AHClientConfig.getInstance().getAhClientVersion();
		LogUtil.i("LocalPushManager", "appVersion = " + appVersion + " curVersion = "
				+ curVersion);
		// 老用户
		if (!TextUtils.isEmpty(appVersion) && !appVersion.equals(curVersion)) {
			return OLD_USER;
		} else {// 新用户
			return NEW_USER;
		}
	}
	
	public static int getAppUserId() {
		User user = null;
		try {
			//防止主端数据库没有初始化，崩溃
			if (PluginsInfo.getInstance().isInited()) {
				// The user is read only after the plugin framework reports it is initialised;
				// otherwise, or if reading throws, the id is 0.
				user = UserHelper.getUser();
			}
		} catch (Throwable e) {
			
		}

		return user != null ? user.getUserId() : 0;
	}
	
	public static int getAppNotiSysMsgState() {
		Uri urigetsettingsvalue = Uri.parse("content://com.calbedor.main.me.data.settings/" 
							+ "getsettingsvalue").buildUpon().build();
		String dataStr = PluginDataHelper.getData(urigetsettingsvalue);
		int notisysmsg = 0;
		if (!TextUtils.isEmpty(dataStr)) {
			try {
				JSONObject dataJO = new JSONObject(dataStr);
				// Expects JSON shaped like {"returncode":0,"result":{"notisysmsg":1}}; an empty
				// response, a non-zero returncode, a missing result or a parse error all give 0.
				if(dataJO.has("returncode") && dataJO.getInt("returncode") == 0){
					JSONObject bodyJO = dataJO.optJSONObject("result");
					if(bodyJO != null){
						notisysmsg = bodyJO.optInt("notisysmsg", 0);
					}
				}
			} catch (Exception e) {

			}
		}
		return notisysmsg;
	}
}
