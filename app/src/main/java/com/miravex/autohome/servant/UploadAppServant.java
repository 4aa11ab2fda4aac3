/*
 * Sends a list of installed apps to a server, together with the client version, device id, channel
 * value and city id. uploadApp first stores the list in mApps and then starts the request with
 * getData. getPostParams builds its form map from mApps, so it must run after that assignment.
 * parseData reads returncode and message from the reply.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传手机上安装的app
 */
public class UploadAppServant extends BaseServant<CommonResultEntity> {
	final static String TAG = "UploadAppsRequestdyf";
	private String mApps;

	public void uploadApp(String apps, ResponseListener<CommonResultEntity> responseListener) {
		// Stored before getData is called because getPostParams reads it.
		mApps = apps;
		getData("http://mobile.app.portal.example/mobile_v5.6.0/mobile/apps.ashx", responseListener);
	}

    @Override
    public int getMethod() {
        return 1;
    }

	@Override
	public Map<String, String> getPostParams() {
		// TreeMap keeps the keys sorted, so the order is a, c, ct, did, l, pm, v.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("a", "2");
		//平台
		map.put("pm", "2");
		map.put("v",  AHClientConfig.getInstance().getAhClientVersion());
		map.put("did", DeviceHelper.getIMEI());
		//已安装的app
		map.put("l", mApps);
		map.put("c",  MyApplication.getInstance().getUMengChannelValue());
		//城市id
		map.put("ct", String.valueOf(DataCache.getMycityid()));
		return map;
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {
		LogUtil.d("RADIO",""+jsonTxt);
		CommonResultEntity entity = new CommonResultEntity();
		try {
			// Prepending "" turns a null reply into the text "null". That text is not a JSON
			// object, so it fails as a JSONException.
			JSONObject root = new JSONObject("" + jsonTxt);
			entity.setReturnCode(root.getInt("returncode"));
			entity.setMessage(root.getString("message"));
		} catch (JSONException e) {
			// Any parse failure, including a missing returncode or message, is rethrown as
			// ApiException code -20002 with the original exception kept as its cause.
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		return entity;
	}
}
