/*
 * Sends a user feedback report to a fixed endpoint. uploadFeedback stores the text, contact and
 * image list in fields and then requests the data. The overridden hooks give the base class a
 * method code, the POST fields, a response checker and a parser. getPostParams builds a JSON
 * document from the stored fields plus device, network and plugin details, URL-encodes it as
 * GB2312 into a single "fj" field and passes that field to the signing helper.
 */
package com.miravex.autohome.servant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.PluginsInfo;
import com.calbedor.framework.data.SkinEntity;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.user.owner.bean.FeedbackImageEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈接口
 * 
 */
@Deprecated
public class FeedbackServant extends BaseServant<CommonResultEntity> {
	/**
	 * Set only by uploadFeedback and read when the JSON is built, so a new upload replaces any
	 * earlier values.
	 */
	private String mContent;
	private String mPhone;
	/**
	 * Must be non-null by the time the JSON is built, since its size is read there.
	 */
	private ArrayList<FeedbackImageEntity> images;

	public void uploadFeedback(String content, String phone, ArrayList<FeedbackImageEntity> images, ResponseListener<CommonResultEntity> responseListener) {
		mContent = content;
		mPhone = phone;
		this.images = images;
		getData("http://comm.app.api.portal.example/Feedback/feedback.ashx", responseListener);
	}

    @Override
    public int getMethod() {
        return 1;
    }

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// Stays empty if the GB2312 encoding fails, and "fj" is then sent as an empty string.
		String data = "";
		try {
			data = URLEncoder.encode(changeArrayDateToJson(), "GB2312");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e.toString());
		}
		params.add(new BasicNameValuePair("fj", data));
		// The single-entry list goes to SignHelper, and the map it returns is what this method
		// supplies as the POST fields.
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {
		CommonResultEntity entity = new CommonResultEntity();
		try {
			// Concatenating onto "" turns a null reply into the text "null", which fails to parse
			// as an object and so ends in the ApiException below.
			JSONObject root = new JSONObject("" + jsonTxt);
			int returncode = Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			if (returncode != 0) {
				entity.setMessage(root.getString("message"));
			}
		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		return entity;
	}

	/**
	 * 生成上传反馈的Json数据
	 */
	private String changeArrayDateToJson() {
		TelephonyManager telephonyManager = DeviceHelper.getTelephonyManager();
		ConnectivityManager cm = (ConnectivityManager) PluginContext.getInstance().getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		String DT = Build.MANUFACTURER + " " + Build.MODEL;
		String SV = android.os.Build.VERSION.RELEASE;
		// Starts from the mobile network type reported by the telephony manager; the Wi-Fi check
		// below can replace it.
		String NT = DeviceHelper.getNetWorkName(telephonyManager.getNetworkType());
		String DID = DeviceHelper.getIMEI();
		StringBuilder pluginInfoSb = null;
		List<ApkEntity> pluginsInfo = PluginsInfo.getInstance().getPluginsInfo();
		if (pluginsInfo != null && pluginsInfo.size() > 0) {
			pluginInfoSb = new StringBuilder();
			StringBuilder nightPluginInfoSb = new StringBuilder();
			for (ApkEntity apkEntity : pluginsInfo) {
				pluginInfoSb.append("|").append(apkEntity.getPackageName()).append("_").append(apkEntity.getVersion());
				SkinEntity skinEntity = apkEntity.getSkin();
				if (skinEntity != null) {
					nightPluginInfoSb.append("|").append(skinEntity.getPackageName()).append("_").append(skinEntity.getVersion());
				}
			}
			pluginInfoSb.append(nightPluginInfoSb);
		}
		// Plugins are joined as "|pkg_ver", with every skin entry placed after every plugin entry,
		// and then the leading "|" is cut off. For example, plugin a 1 with skin s 2, followed by
		// plugin b 3, gives "a_1|b_3|s_2". With no plugins the value stays null and is later sent
		// as "".
		String allPluginInfo = pluginInfoSb != null ? pluginInfoSb.substring(1) : null;
		// Only an active network whose type name equals "WIFI" exactly overrides the network name,
		// with "wifi".
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getTypeName().equals("WIFI")) {
			NT = "wifi";
		}
		JSONObject object = null;
		JSONArray array = null;
		String s = null;

		try {
			object = new JSONObject();
			object.put("c", mContent);
			object.put("CT", mPhone);
			object.put("PID", "2");
			object.put("PV", AHClientConfig.getInstance().getAhClientVersion());
			object.put("DT", DT);
			object.put("SID", "2");
			object.put("SV", SV);
			object.put("NT", NT);
			object.put("DID", DID);
			object.put("UN", "");// 用户名
			array = new JSONArray();
			// Images with an empty URL are skipped, so three images where one has no URL give a
			// Piclist of two items.
			for (int i = 0; i < images.size(); i++) {
				JSONObject imgObject = new JSONObject();
				if(!TextUtils.isEmpty(images.get(i).getImgUrl())){
					imgObject.put("Width", images.get(i).getWidth());
					imgObject.put("Height", images.get(i).getHeight());
					imgObject.put("ImgUrl", images.get(i).getImgUrl());
					array.put(imgObject);
				}
			}
			object.put("Piclist", array);
			if (TextUtils.isEmpty(allPluginInfo)) {
				allPluginInfo = "";
			}
			object.put("PlugInfo", allPluginInfo);
			s = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error returns null instead of a partial document.
			return null;
		}
		return s;
	}
	@Override
	public IDataChecker getDataChecker() {
		return new FeedbackChecker();
	}

	/**
	 * Passes a reply only when it has both returncode and message and the code is 0. A missing
	 * field, or text that fails to parse, gives code -1, and a nonzero code is passed on with the
	 * server's message. returncode is checked before message, so a reply lacking both reports the
	 * returncode error.
	 */
	private class FeedbackChecker implements IDataChecker {

		@Override
		public CheckerResult checkData(String data) {
			CheckerResult result = null;
			try {
				JSONObject obj = new JSONObject(data);
				if(!obj.has("returncode")) {
					result = new CheckerResult(false, -1, "data has no 'returncode' param!");
				} else {
					int returncode = obj.getInt("returncode");
					if(!obj.has("message")) {
						result = new CheckerResult(false, -1, "data has no 'message' param!");
					} else {
						String message = obj.getString("message");
						if(returncode != 0) {
							result = new CheckerResult(false, returncode, message);
						} else {
							result = new CheckerResult(true, 0, "");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = new CheckerResult(false, -1, e.getMessage());
			}
			return result;
		}
	}
}
