/*
 * Asks a remote timestamp endpoint for the server time and logs how far the device clock differs
 * from it, in seconds. App version, app ID and a fixed platform code are sent gzipped, and a reply
 * with returncode 0 supplies result.timestamp. Nothing is stored or returned.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.net.HttpPost;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TimeCalibrationUtil {

	final private static String PLATFORM = "2";

	public void verifyTimeWithServer()
	{
		PrintUtil.i("verify time with server");
		
		String timeServerUrl = "https://comm.app.vendor.example/comm_v1.0.0/mobile/timestamp.ashx";
		PrintUtil.i("timestamp url:"+timeServerUrl);
		
		Map<String,String> params = new HashMap<String,String>();
		
		params.put("v", AppInfo.getInstance().getAppVersion());
		params.put("a", AppInfo.getInstance().getAppID());
		params.put("pm", String.valueOf(PLATFORM));
		
		HttpPost request = new HttpPost();
		request.setUrl(timeServerUrl);
		// The body is the map's toString form, like {pm=2, a=..., v=...} in HashMap order, not
		// JSON.
		request.setPostDataBytesByGZIP(params.toString());
		
		HttpPost.HttpResponse response = request.post();
		
		String json = "";
		if(response.code == 200){
			json = response.getStringResponseBody();
		}else{
			// "0" is not empty, so it passes the check below, but JSON parsing of it throws, so
			// timestamp stays 0 and the logged difference is the whole device time in seconds.
			json = String.valueOf(0);
		}
		
		if(TextUtils.isEmpty(json)){
			return;
		}
		
		long timestamp = 0;
		try {
			JSONObject jobject = new JSONObject(json);
			if (jobject.has("returncode")) {
				if (jobject.getInt("returncode") == 0) {
					timestamp = jobject.getJSONObject("result").getLong("timestamp");
					PrintUtil.i("timestamp:"+timestamp);
				}
			}
		} catch (Exception e) {
			PrintUtil.e(null, e);
		}
		//当前的时间 - 时间戳
		PrintUtil.i("d time:"+((new GregorianCalendar().getTimeInMillis()/1000)-timestamp));
		
	}
}
