/*
 * Requests local push settings from the push server with device, channel and city parameters, and
 * parses the reply into a LocalPushEntity. A returncode of 0 yields a container entity. Its data
 * list holds pushes that have not expired, and its cancel list holds push ids to withdraw. Any
 * other code yields null. When isshow is 1, the raw reply is also saved to preferences.
 */
package com.calbedor.push.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.push.bean.LocalPushEntity;
import com.calbedor.push.util.DateUtil;
import com.calbedor.push.util.SharedPreferencesUtil;
import com.calbedor.push.util.SystemUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocalPushServant extends AbsBaseServant<LocalPushEntity> {

	@Override
	public LocalPushEntity parseData(String data) throws Exception {
		LogUtil.i("LocalPushManager","data = " + data);
		JSONObject dataObj = new JSONObject(data);
		int returnCode = getReturnCode(dataObj);
		JSONObject result = dataObj.optJSONObject("result");
		LocalPushEntity localPushEntity = null;
		// Any non-zero returncode, including -1 for a missing one, skips parsing and returns null.
		if (returnCode == RETURN_CORRECT) {
			localPushEntity = new LocalPushEntity();
			int isshow = result.optInt("isshow", 0);
			localPushEntity.isshow = isshow;
			// 如果请求到数据，则判断isshow，若为1，则存储数据
			if (isshow == 1) {
				// The whole raw reply is stored, not just the parsed pushes.
				SharedPreferencesUtil.putString("request_result_for_local_push", data);
			}
			String strData = result.optString("data", "");
			// "data" holds a JSON array encoded as a string, so it is parsed a second time.
			JSONArray jsonData = TextUtils.isEmpty(strData) ? new JSONArray() : new JSONArray(strData);
			// 获取当前时间
			long currentTimeMillis = System.currentTimeMillis();
			if (jsonData.length() > 0) {
				for (int i = 0; i < jsonData.length(); i++) {
					LocalPushEntity temp = new LocalPushEntity();
					JSONObject jsonObject = jsonData.getJSONObject(i);
					String pushId = jsonObject.optString("pushid", "");
					String date = jsonObject.optString("date", "");
					String content = jsonObject.optString("content", "");
					String url = jsonObject.optString("schema", "");
					String imgurl = jsonObject.optString("imgurl","");
					String title = jsonObject.optString("pushtitle","");
					int day = jsonObject.optInt("day", 0);
					long millisecondsDate;
					// 已过期的推送跳过
					if (!TextUtils.isEmpty(date) && ((millisecondsDate = DateUtil.dateToUnixTimestamp(date, "yyyy-MM-dd HH:mm")) < System.currentTimeMillis())) {
					} else {
						temp.pushId = pushId;
						temp.date = date;
						temp.content = content;
						temp.url = url;
						temp.isshow = isshow;
						temp.currentTimeMillis = currentTimeMillis;
						temp.day = day;
						temp.imgurl = imgurl;
						temp.title = title;
						localPushEntity.data.add(temp);
					}
				}
			}

			// Like data, cancel is a string holding a JSON array. Each element's pushid is
			// collected, or an empty string when the key is absent.
			String cancelStr = result.optString("cancel", "");
			if (cancelStr.length() > 0) {
				JSONArray cancleArray = new JSONArray(cancelStr);
				for (int i = 0; i < cancleArray.length(); i++) {
					JSONObject jsonObject = cancleArray.getJSONObject(i);
					String pushId = jsonObject.optString("pushid", "");
					localPushEntity.cancle.add(pushId);
				}
			}
		}
		return localPushEntity;
	}

	public void getLocalPush(ResponseListener responseListener) {
		// Query parameters are system version, device id, channel and current city id.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("sv", SystemUtil.getSystemVersion()));
		params.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
		params.add(new BasicNameValuePair("channel", AHBaseApplication.getInstance().getUMSChannelValue()));
		params.add(new BasicNameValuePair("city",LocationHelper.getInstance().getCurrentCityId()));
		// URLFormatter builds the final request URL from the endpoint and these parameters.
		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, params, "https://push.app.example/localpush/getLocalPush");
		setUrl(urlFormatter.getFormatUrl());
		LogUtil.i("LocalPushManager","url = " + getUrl());
		// The reply goes through the inherited getData with the caller's listener.
		getData(getUrl(), responseListener);
	}
}
