package com.calbedor.ums.common;

import com.calbedor.ums.common.network.HttpRequest;
import com.calbedor.ums.common.network.HttpResponse;
import com.calbedor.ums.common.network.HttpUtils;
import com.calbedor.ums.objects.MyMessage;

import java.net.HttpURLConnection;

/**
 * Posts one JSON record to a full address, as the error and event records send themselves.
 */
public class NetworkUitlity {

	/**
	 * The flag of the answer is set only on HTTP 200. A failed connection throws, so the caller
	 * keeps the record.
	 */
	public static MyMessage post(String url, String data) throws Exception {
		HttpRequest request = new HttpRequest(url);
		request.setConnectTimeout(5000);
		request.setReadTimeout(10000);
		request.setParasString(data);
		HttpResponse response = HttpUtils.httpPost(request);
		LogUtil.printLog("UMS_NetworkUitlity", "code=" + response.getResponseCode() + " url=" + url);
		return new MyMessage(response.getResponseCode() == HttpURLConnection.HTTP_OK);
	}
}
