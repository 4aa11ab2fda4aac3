package com.miravex.autohome.business.push.service;

import android.content.Context;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;

/**
 * 推送接口请求
 * 
 * 
 */
public interface IGexinRequest {

	/**
	 * 注册推送,注意 此方法为异步
	 *
	 */

	public void registDevice(int userId, String pushType, ResponseListener responseListener);

	/**
	 * 取消注册推送,注意 此方法为异步
	 *
	 */
	public void unregistDevice(int userId, String pushType, ResponseListener responseListener);

	/**
	 * 上报推送信息已到达,注意 此方法为异步
	 *
	 */
	public void reportNotice(Context context, String pushType, String clientId, ResponseListener responseListener);

	/**
	 * 批量保存推送设置,注意 此方法为异步
	 *
	 */
	public void batchSave(int userId, GenxinSettingEntity paramsEntity, ResponseListener responseListener);

}
