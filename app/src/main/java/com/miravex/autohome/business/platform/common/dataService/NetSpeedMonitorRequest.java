/*
 * Builds a snapshot of the user, network, device and app details, and posts it as JSON to a
 * caller-given URL. A caller builds the entity, turns it into a string with getJsonString, then
 * passes it to sendRequst. The singleton holds no state, so calls can come in any order.
 */
package com.miravex.autohome.business.platform.common.dataService;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.NetSpeedMonitorEntity;
import com.miravex.autohome.business.platform.common.util.NetSpeedUtil;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.AntiHiJackHelper;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SysUtil;
import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetSpeedMonitorRequest {

	private NetSpeedMonitorRequest() {
	}

	public static NetSpeedMonitorRequest getInstance() {
		return MonitorSingleton.instance;
	}

	private static class MonitorSingleton {
		public static NetSpeedMonitorRequest instance = new NetSpeedMonitorRequest();
	}

	/**
	 * Each call reads the current values, so the timestamp marks when the entity was built.
	 */
	public NetSpeedMonitorEntity getNetSpeedMonitorEntity() {
		NetSpeedMonitorEntity monitorEntity = new NetSpeedMonitorEntity();
		monitorEntity.setUserid(String.valueOf(MyApplication.getInstance().getUser_2().getUserid()));// 用户id
		monitorEntity.setNetwork(PhoneHelper.getNetWorkMode().toUpperCase()); // 网络制式:
																				// WIFI/2G/3G
		monitorEntity.setNetworkprovider(AntiHiJackHelper.getNetWorkProvider()); // 网络运营商:
																					// 移动/联通/电信
		monitorEntity.setCityname(DataCache.getMycityname()); // 所在地域
		monitorEntity.setPlatform(2); // 平台:2
		monitorEntity.setAppversion(SysUtil.getVersionCode()); // app版本:版本号
		monitorEntity.setOsversion(PhoneHelper.getOSVersion()); // 系统版本:手机系统版本
		monitorEntity.setChannel(SpHelper.getChannel()); // 渠道:市场渠道号
		monitorEntity.setImei(PhoneHelper.getIMEI()); // IMEI码: 手机imei号
		monitorEntity.setTimestamp(System.currentTimeMillis()); // 操作时间:毫秒
		return monitorEntity;
	}

	/**
	 * Posts the JSON under the form field "networkinfo". Returns true only if the response parses
	 * as JSON with returncode 0. A missing or non-zero returncode, or a response that is not JSON,
	 * returns false.
	 */
	public boolean sendRequst(String url, String json) {
		String jsonsString = NetSpeedUtil.postRequest(url, new BasicNameValuePair("networkinfo", json));
		try {
			JSONObject jo = new JSONObject(jsonsString);
			if (jo != null && jo.has("returncode")) {
				int returncode = jo.getInt("returncode");
				if (returncode == 0)
					return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取json串数据
	 */
	public static String getJsonString(NetSpeedMonitorEntity netSpeedMonitorEntity) {
		// Serializes the whole entity, one JSON field per bean property.
		Gson gson = new Gson();
		String value = gson.toJson(netSpeedMonitorEntity);
		return value;
	}

}
