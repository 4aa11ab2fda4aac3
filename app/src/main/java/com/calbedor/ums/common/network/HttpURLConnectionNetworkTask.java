/*
 * Runs GET and POST requests through HttpUtils and decodes a JSON envelope with code and message
 * fields. Code "1001" passes data_type, data_category and the data_response object, as a string,
 * to the listener's onSuccess. Any other code, a non-200 status or an exception goes to onError
 * instead. The listener may be null, so each callback is guarded, and only doPost also returns the
 * payload.
 */
package com.calbedor.ums.common.network;

import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpURLConnectionNetworkTask extends NetworkTask {

	/**
	 * Static, so every task shares it and each request overwrites it.
	 */
	private static HttpResponse response;

	public HttpURLConnectionNetworkTask(String method, ResponceLintener responseLintener) {
		super(method, responseLintener);
	}

	@Override
	public String doGet(String url) {
		try {
			response = HttpUtils.httpGet(url);
			if (response != null && response.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String responseContent = response.getResponseBody();

				LogUtil.printLog("UMS_Agent_NetworkUtls", "code=" + response.getResponseCode() + "response = " + responseContent);

				JSONObject respObj = new JSONObject(responseContent);

				// getString and getJSONObject throw JSONException when a key is absent, which
				// lands in the catch and is reported as an error.
				String code = respObj.getString("code");
				String message = respObj.getString("message");
				if ("1001".equals(code)) {
					String dataType = respObj.getString("data_type");
					String dataCategory = respObj.getString("data_category");
					JSONObject dataResp = respObj.getJSONObject("data_response");
					if (mResponceLintener != null) {
						mResponceLintener.onSuccess(dataType, dataCategory, dataResp.toString());
					}
				} else {
					if (mResponceLintener != null) {
						mResponceLintener.onError(code, message);
					}
				}
			} else {
				if (mResponceLintener != null) {
					mResponceLintener.onError(String.valueOf(response.getResponseCode()), "request failed");
				}
			}

		} catch (Exception e) {
			LogUtil.printError("NetworkTask", e.getMessage());
			if (mResponceLintener != null) {
				mResponceLintener.onError("1", e.getMessage());
			}
		}
		// Always returns an empty string; results reach the caller only through the listener.
		return "";
	}

	@Override
	public String doPost(String url, HashMap<String, String> paramMap) {
		try {

			HttpRequest request = new HttpRequest(url);
			// Connect timeout of 5 s and read timeout of 10 s, in milliseconds; doGet sets no
			// timeouts of its own.
			request.setConnectTimeout(5000);
			request.setReadTimeout(10000);
			// Parameters are sent as one JSON object built from the map.
			request.setParasString(JSONUtil.MapToJSON(paramMap));
			LogUtil.printLog("UMS_Agent_NetworkUtls", "doPost" + url + "--" + paramMap.toString());
			response = HttpUtils.httpPost(request);
			if (response != null && response.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String responseContent = response.getResponseBody();

				LogUtil.printLog("UMS_Agent_NetworkUtls", "code=" + response.getResponseCode() + "response = " + responseContent);

				JSONObject respObj = new JSONObject(responseContent);

				String code = respObj.getString("code");
				String message = respObj.getString("message");

				if ("1001".equals(code)) {
					String dataType = respObj.getString("data_type");
					String dataCategory = respObj.getString("data_category");
					JSONObject dataResp = respObj.getJSONObject("data_response");
					if (mResponceLintener != null) {
						mResponceLintener.onSuccess(dataType, dataCategory, dataResp.toString());
					}
					// Only success returns data; every other path falls through to the empty
					// string.
					return dataResp.toString();
				} else {
					if (mResponceLintener != null) {
						mResponceLintener.onError(code, message);
					}
				}
			} else {
				if (mResponceLintener != null) {
					mResponceLintener.onError(String.valueOf(response.getResponseCode()), "request failed");
				}
			}
		} catch (Exception e) {
			// Unlike doGet, failures here report code "99" with a fixed network-error message
			// instead of the exception text.
			if (mResponceLintener != null) {
				mResponceLintener.onError("99", "网络错误");
			}
		}

		return "";
	}
}
