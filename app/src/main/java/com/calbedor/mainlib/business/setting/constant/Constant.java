/*
 * Holds the endpoint URL that SaveSettingServant formats its save parameters onto.
 */
package com.calbedor.mainlib.business.setting.constant;

public class Constant {
	public static final String SAVE_PUSH_SETTING_NEW = "https://push.app.vendor.example/user/clientsetting/batchsave";
}
