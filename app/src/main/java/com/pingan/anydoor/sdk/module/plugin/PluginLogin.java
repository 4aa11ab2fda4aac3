/*
 * Forwards login events to the listeners held by LoginManager, and reports each one to
 * LoginTalkingData with the plugin's uid, or an empty uid when no plugin is given. It also picks
 * the login page address by environment.
 */
package com.pingan.anydoor.sdk.module.plugin;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

/**
 * 插件登录,封装登录回调
 */
public class PluginLogin {
	
	private static final String TAG = "e";
	
	public static void callbackLogin(PluginInfo pluginInfo, int status) {
		// The report is sent only when a source-app callback is registered; otherwise the call
		// does nothing.
		if(LoginManager.getInstance().appendSourceAppInfo() != null) {
			LoginManager.getInstance().appendSourceAppInfo().onCallbackLogin(status);
			if(pluginInfo != null) {
				LoginTalkingData.getInstance().callbackHostLogin(pluginInfo.getPluginUid());
			} else {
				LoginTalkingData.getInstance().callbackHostLogin("");
			}
		}
	}
	
	/** 回调任意门登录监听 */
	public static void onLoginPageCallback(PluginInfo pluginInfo) {
		Logger.i("ADPluginLogin", "回调任意门登录页＝＝pluginInfo＝" + pluginInfo);
		if(LoginManager.getInstance().anydoorLoginListener != null) {
			// The listener always receives status 0 here.
			LoginManager.getInstance().anydoorLoginListener.onCallbackLogin(0);
			if(pluginInfo != null) {
				LoginTalkingData.getInstance().reportOpenLoginPage(pluginInfo.getPluginUid());
			} else {
				LoginTalkingData.getInstance().reportOpenLoginPage("");
			}
		}
	}

	/** 获取登录入口地址 */
	public static String getLoginUrl() {
		// Only the exact value "prd" selects production; any other environment value, including
		// null, gets the staging address.
		if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
			return "https://member.prod.example/login/toaLogin.html";
		} else {
			return "https://member.stg.example:43443/login/toaLogin.html";
		}
	}
	
}
