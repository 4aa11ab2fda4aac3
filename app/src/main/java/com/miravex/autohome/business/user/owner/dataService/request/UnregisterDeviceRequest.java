/*
 * Removes this device's push registration on the server. makeParams sends fixed app and device
 * type values along with the device token, device name and IMEI, and adds userId only when one is
 * known. parseData reads back a success code. Unlike the other requests here, it builds
 * RequestParams with the no-argument constructor.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 向服务器注销设备
 */
public class UnregisterDeviceRequest extends AHDispenseRequest<CommonResultEntity> {

	private int userId;

	public UnregisterDeviceRequest(Context context, int userId, IApiDataListener mListener) {
		super(context, mListener);
		this.userId = userId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams();

		// Named getParams; otherwise the list is built the same way as in the other requests.
		List<NameValuePair> getParams = new LinkedList<NameValuePair>();
		getParams.add(new BasicNameValuePair("appId", "100010"));
		getParams.add(new BasicNameValuePair("deviceType", "2"));
		getParams.add(new BasicNameValuePair("deviceToken", GexinData.getDeviceToken()));
		getParams.add(new BasicNameValuePair("deviceName", GexinData.DEVICE_NAME));
		getParams.add(new BasicNameValuePair("DeviceId", PhoneHelper.getIMEI()));
		// A userId of 0 leaves the userId parameter out, so the call carries only the device
		// fields; any other value, negatives included, is sent as text.
		if (userId != 0) {
			getParams.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		}

		// Logs the id whether or not it was sent.
		LogUtil.d("UnregisterDeviceRequest", "userId == " + userId);

		rqParams.setParams(getParams);
		rqParams.setUrl("http://push.app.vehicle-hub.example/user/unreg");

		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "UnregisterDeviceRequest";
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {

		CommonResultEntity entity = new CommonResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			// message is read only when the code is not 0; a reply with code 0 needs nothing
			// beyond returncode.
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			}
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return entity;
	}
}
