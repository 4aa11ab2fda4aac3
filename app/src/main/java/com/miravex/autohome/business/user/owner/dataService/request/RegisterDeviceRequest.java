/*
 * Builds the device-registration request and turns its JSON reply into one push-setting entity.
 * The base request calls makeParams for the URL and query pairs, getCachekey for its cache slot
 * and parseData on the reply text. The constructor's user id is the only per-instance state and
 * decides whether a userId pair is sent.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.push.GenxinSettingEntity;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册设备Request
 */
public class RegisterDeviceRequest extends AHDispenseRequest<GenxinSettingEntity> {

	/**
	 * Stores the given id; 0 means no user, and makeParams then leaves userId out.
	 */
	public RegisterDeviceRequest(Context context, int inUserId, IApiDataListener listener) {
		super(context, listener);
		userId = inUserId;
	}

    /**
     * 用户ID
	 */
	private int userId;
	
	@Override
	public RequestParams makeParams() throws ApiException {
		
		RequestParams rqParams = new RequestParams(1);
		
		List<NameValuePair> getParams = new LinkedList<NameValuePair>();
		getParams.add(new BasicNameValuePair("appId", "100010"));
		getParams.add(new BasicNameValuePair("deviceType", "2"));
		// Token, device id, channel and city id are read when makeParams runs, not when the
		// request is constructed.
		getParams.add(new BasicNameValuePair("deviceToken", GexinData.getDeviceToken()));
		getParams.add(new BasicNameValuePair("deviceName", GexinData.DEVICE_NAME));
		getParams.add(new BasicNameValuePair("DeviceId", PhoneHelper.getIMEI()));
		getParams.add(new BasicNameValuePair("c", MyApplication.getInstance().getUMengChannelValue()));
		getParams.add(new BasicNameValuePair("ct", String.valueOf(DataCache.getMycityid())));
		// Only a nonzero id is sent: 0 skips the pair, while 42 adds userId=42.
		if(userId != 0){
            getParams.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		}
		LogUtil.d("RegisterDeviceRequest", "userId == "+ userId);
		rqParams.setParams(getParams);
		rqParams.setUrl("http://push.app.carsite.example/user/reg");
		
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// A fixed key, so every instance shares one cache entry whatever its user id.
		return "RegisterDeviceRequest";
	}

	@Override
	public GenxinSettingEntity parseData(String jsonTxt) throws ApiException {
		LogUtil.d("RegisterDeviceRequest", "" + jsonTxt);
		GenxinSettingEntity entity = null;
		if (jsonTxt != null) {
			try {
				JSONObject root = new JSONObject(jsonTxt);
				String returnCode = root.getString("returncode");
				// Any returncode other than "0" becomes ApiException -20000; a missing returncode
				// throws JSONException, which becomes -20002 below.
				if (!returnCode.equals("0")) {
					throw new ApiException(-20000,
							"网络请求失败, 请重试", null);
				}else {
					if (root.has("result")) {
						JSONObject result = root.getJSONObject("result");
						if (result != null) {
							JSONArray list = result.getJSONArray("list");
							// Each element makes a new entity, so the one returned holds only the
							// last element's values; an empty list leaves it null.
							for (int i = 0; i < list.length(); i++) {
								entity = new GenxinSettingEntity();
								JSONObject settingJSON = list.getJSONObject(i);
								// Absent keys keep the entity's defaults.
								if (settingJSON.has("AllowSystem")) {
									entity.setAllowSystem(settingJSON.getInt("AllowSystem"));
								}
								if (settingJSON.has("AllowPerson")) {
									entity.setAllowPerson(settingJSON.getInt("AllowPerson"));
								}
								if (settingJSON.has("StartTime")) {
									entity.setStartTime(settingJSON.getInt("StartTime"));
								}
								if (settingJSON.has("EndTime")) {
									entity.setEndTime(settingJSON.getInt("EndTime"));
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				throw new ApiException(-20002,
						"解析Json异常", e);
			}
		}
		// Null when jsonTxt is null or the root has no result.
		return entity;
	}
}
