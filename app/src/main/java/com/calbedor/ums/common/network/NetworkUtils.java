/*
 * Sends collected statistics to the server and fetches server data and flags. post picks an HTTPS
 * or HTTP base URL from debug mode and the shared UmsConstants.requestCount failure counter, then
 * builds the request headers. In debug mode it sends the payload raw; otherwise it sends a gzipped
 * form body with an MD5 checksum. getServerdata hands its parameters to
 * HttpURLConnectionNetworkTask, whose listener receives the result. The flag getters do a plain
 * GET that throws on any status but 200.
 */
package com.calbedor.ums.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.MD5Utility;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {
	private static String clientDataUrl = "";

	/**
	 * Shared across calls to post; it is cleared after each send or failure so that the next body
	 * starts empty.
	 */
	private static StringBuilder builder = new StringBuilder();
	private static HttpResponse response;

	public static boolean post(Context context, String dataContent, String dataCategory) {

		boolean isSuccess = false;

		// Debug mode always uses preUrl. Otherwise HTTPS is kept while requestCount is at most 3;
		// only after more failures, for example a count of 4, does isAppUseHttp switch the base to
		// preUrl.
		String preUrl = UmsConstants.preUrlHttps;
		if (!UmsConstants.debugMode) {
			if (UmsConstants.requestCount <= 3) {
				preUrl = UmsConstants.preUrlHttps;
			} else {
				if (UmsConstants.isAppUseHttp) {
					preUrl = UmsConstants.preUrl;
				} else {
					preUrl = UmsConstants.preUrlHttps;
				}
			}
		} else {
			preUrl = UmsConstants.preUrl;
		}

		// An empty dataCategory posts to the default upload path; otherwise dataCategory itself is
		// the path appended to the base.
		if (TextUtils.isEmpty(dataCategory)) {
			LogUtil.printLog("UMS_Agent_NetworkUtls", "preUrl= " + preUrl);
			clientDataUrl = preUrl + UmsConstants.uploadUrl;
		} else {
			clientDataUrl = preUrl + dataCategory;
		}
		LogUtil.printLog("UMS_Agent_NetworkUtls", "clientDataUrl= " + clientDataUrl);
		try {
			HashMap<String, String> propertyMap = new HashMap<String, String>();
			propertyMap.put("appkey", CommonUtil.getAppKey(context));
			propertyMap.put("sdk_version", CommonUtil.getSdkVersion(context));
			propertyMap.put("autoid", CommonUtil.getAutoId(context));
			propertyMap.put("host", "collector.example");
			
			
			HttpRequest request = new HttpRequest(clientDataUrl);
			request.setConnectTimeout(5000);
			request.setReadTimeout(10000);
			request.setRequestProperties(propertyMap);
						
			if (UmsConstants.debugMode) {
				request.setParasString(dataContent);
				response = HttpUtils.httpPost(request);
			} else {
				// The body is content=<data>&checksum=<md5Appkey(data)>, gzipped as a whole;
				// getBytes uses the platform default charset.
				builder.append("content=");
				builder.append(dataContent);
				builder.append("&checksum=");
				builder.append(MD5Utility.md5Appkey(dataContent));

				//gzip
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(out);
				gzip.write(builder.toString().getBytes());
				gzip.flush();
				// close() writes the gzip trailer, so it must come before toByteArray() reads the
				// buffer.
				gzip.close();  
				
				response = HttpUtils.httpPost(request,out.toByteArray());
				builder.delete(0, builder.length());
			}
			
			// Only HTTP 200 counts as success; the response body is only logged.
			if (response != null && response.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String responseContent = response.getResponseBody();
				isSuccess = true;

				LogUtil.printLog("UMS_Agent_NetworkUtls", "code=" + response.getResponseCode() + "response = " + responseContent);

			} else {
				// Each failed status or exception raises requestCount, which is not reset here, so
				// it drives the base URL choice above.
				UmsConstants.requestCount++;
			}

		} catch (Exception e) {
			e.printStackTrace();
			builder.delete(0, builder.length());
			UmsConstants.requestCount++;
		}

		return isSuccess;
	}

	public static void getServerdata(Context context, String dataTask, String dataType, HashMap<String, String> dataArgv, NetworkTask.ResponceLintener serverListener) {
		LogUtil.printLog("UMS_Agent_NetworkUtls", "getServerdata");

		// dataArgv is serialized to JSON and sent as the data_argv value.
		String paramArgv = JSONUtil.MapToJSON(dataArgv);

		HttpURLConnectionNetworkTask httpTask = new HttpURLConnectionNetworkTask(HttpURLConnectionNetworkTask.POST, serverListener);
		// The URL comes first, then each parameter as a key=value string.
		httpTask.execute(UmsConstants.SETVER_CONFIG_URL, // 请求地址
				"platform=" + UmsContents.baseInfoCache.get(UmsConstants.platform),
				"appkey=" + UmsContents.baseInfoCache.get(UmsConstants.appkey),
				"channel=" + UmsContents.baseInfoCache.get(UmsConstants.channelid),
				"app_version=" + UmsContents.baseInfoCache.get(UmsConstants.version),
				"sdk_version=6.7.24",
				"uuid=" + CommonUtil.getUUID(context),
				"idfa=",
				"device_id=" + UmsContents.baseInfoCache.get(UmsConstants.deviceid),
				"data_type=" + dataTask,
				"data_category=" + dataType,
				"data_argv=" + paramArgv);
	}


	/**
	 * The AB test flag the statistics server gives this app; throws when it can't be had.
	 */
	public static String getABFlag() throws Exception {
		return getFlag(UmsConstants.preUrlHttps + "ab_flag");
	}

	/**
	 * The gray flag ("0" turns the OAID off); throws when it can't be had.
	 */
	public static String getGrayFlag() throws Exception {
		return getFlag(UmsConstants.preUrlHttps + "gray_flag");
	}

	/**
	 * Any status but 200 becomes an IOException; the body is returned with surrounding whitespace
	 * trimmed.
	 */
	private static String getFlag(String url) throws Exception {
		HttpResponse flagResponse = HttpUtils.httpGet(url);
		if (flagResponse.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("flag request failed: " + flagResponse.getResponseCode());
		}
		return flagResponse.getResponseBody().trim();
	}
}
