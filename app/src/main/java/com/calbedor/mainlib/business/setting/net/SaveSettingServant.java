/*
 * Sends push setting choices to the server and parses the JSON reply into a CommonResultEntity.
 * saveSettings gathers name/value pairs: device details from GexinConfigData and Build, the client
 * version, the user id, and the entity's allow flags and time window. It has URLFormatter place
 * them on the save endpoint and passes the resulting URL and the listener to getData. parseData
 * turns the reply text into the result entity.
 */
package com.calbedor.mainlib.business.setting.net;

import android.os.Build;
import android.util.Log;

import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.calbedor.mainlib.business.setting.constant.Constant;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 消息提醒保存接口
 * 
 */
public class SaveSettingServant extends BaseServant<CommonResultEntity> {
	/**
	 * Set by each saveSettings call and read only while that call builds its parameters.
	 */
	private GenxinSettingEntity settingEntity;

	public SaveSettingServant() {
		super();
	}

	/**
	 * entity must be non-null, and only its two allow flags and its time window are sent; the user
	 * id sent is the userId argument, and the device fields come from GexinConfigData.
	 */
	public void saveSettings(int userId,GenxinSettingEntity entity,
			ResponseListener<CommonResultEntity> listener) {
		this.settingEntity=entity;
		List<NameValuePair> paramInfo = new LinkedList<NameValuePair>();
		paramInfo.add(new BasicNameValuePair("appId",
				"PUSH_APP_ID"));
		paramInfo.add(new BasicNameValuePair("deviceType",
				GexinConfigData.getDeviceType()));
		paramInfo.add(new BasicNameValuePair("deviceToken",
				GexinConfigData.getDeviceToken()));
		paramInfo.add(new BasicNameValuePair("dnType", Build.MODEL));
		paramInfo.add(new BasicNameValuePair("sysVersion", Build.VERSION.RELEASE));

		paramInfo.add(new BasicNameValuePair("softName",
				"sampleapp"));
		paramInfo.add(new BasicNameValuePair("softVersion",
				AHClientConfig.getInstance().getAhClientVersion()));
		paramInfo.add(new BasicNameValuePair("DeviceId", GexinConfigData
				.getDeviceId()));
		paramInfo.add(new BasicNameValuePair("userId", userId==0?"0":String.valueOf(userId)));
		paramInfo.add(new BasicNameValuePair("AllowSystem", String
				.valueOf(settingEntity.getAllowSystem())));
		paramInfo.add(new BasicNameValuePair("AllowPerson",String
				.valueOf(settingEntity.getAllowPerson())));
		// Times go out as the setter-normalized ints, e.g. a start set to 2400 is sent as 0.
		paramInfo.add(new BasicNameValuePair("StartTime", String
				.valueOf(settingEntity.getStartTime())));
		paramInfo.add(new BasicNameValuePair("EndTime", String
				.valueOf(settingEntity.getEndTime())));
		paramInfo.add(new BasicNameValuePair("comefrom", "2"));
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.NULL, paramInfo, Constant.SAVE_PUSH_SETTING_NEW);

		getData(uf.getFormatUrl(), listener);
	}

	@Override
	public CommonResultEntity parseData(String content) throws Exception {
		Log.i("setpush", "parseData" + content);
		CommonResultEntity returnEntity = new CommonResultEntity();
		JSONObject jsonObject = new JSONObject(content);
		// getString returns returncode as text even when the JSON holds a number; text that is not
		// an integer throws NumberFormatException, and a missing key throws JSONException.
		int resultCode = Integer
				.parseInt(jsonObject.getString("returncode"));
		returnEntity.setReturnCode(resultCode);
		// message is read only for a non-zero code, so a failure reply without it throws, and a
		// success leaves the message unset.
		if (resultCode != 0) {
			returnEntity.setMessage(jsonObject.getString("message"));
		}
		return returnEntity;
	}

}
