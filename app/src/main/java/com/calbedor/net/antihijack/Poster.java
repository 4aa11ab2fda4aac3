/*
 * Sends one error report as a blocking HTTP POST on the caller's thread. It builds a JSON object
 * describing the failed request: URL, response headers, body, network, provider, area, a device
 * identifier, user id and an error message. The JSON is form-encoded under "errorjson", compressed
 * with AntiHiJackHelper.compress, and posted with 15 s connect and 20 s read timeouts. Every
 * exception is caught and printed, so the caller never sees a failure.
 */
package com.calbedor.net.antihijack;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.net.tools.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Poster {

	public static void gZipPost(String requesturl,
			Map<String, String> responseHeaders, String body, String net,
			String errorType, String errorCode, String subErrorCode) {
		L.ii("上报日志");
		try {

			HttpPost httpRequest = new HttpPost("http://report.example/clog");

			httpRequest.setHeader("User-Agent", AntiHijackConfigs.getInstance()
					.getUSER_AGENT());

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = new JSONObject();

			json.put("RQH", requesturl);
			JSONObject jsonHeader = new JSONObject();
			// Null headers produce an empty "{}" object.
			if (responseHeaders != null) {
				for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
					jsonHeader.put(entry.getKey(), entry.getValue());
				}
			}

			// Stored as a string, so RPH holds JSON text rather than a nested object.
			json.put("RPH", jsonHeader.toString());
			json.put("UA", AntiHijackConfigs.getInstance().getUSER_AGENT());
			json.put("BODY", body);
			json.put("NET", net);
			json.put("SP", AntiHiJackHelper.getNetProvider());
			json.put("AREA", AntiHijackConfigs.getInstance().getCityName());
			String openuid = AntiHijackConfigs.getInstance().getImei();
			// Falls back to the MAC address when the IMEI is null or empty.
			if (TextUtils.isEmpty(openuid)) {
				openuid = AntiHiJackHelper.getMACAddress();
			}
			json.put("OPENUID", openuid);
			json.put("USERID", AntiHijackConfigs.getInstance().getUserId());

			json.put("ECODE", AntiHiJackHelper.getErrorMsg(errorType,
					errorCode, subErrorCode, requesturl));

			params.add(new BasicNameValuePair("errorjson", json.toString()));

			// The form string "errorjson=..." is URL-encoded as UTF-8 before it is compressed.
			String gzip = AntiHiJackHelper.compress(URLEncodedUtils.format(
					params, "UTF-8"));

			StringEntity se = new StringEntity(gzip);

			httpRequest.setEntity(se);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			try {
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Log.d("", "hiject post sucessful");
				}
			} finally {
				// Shutting down the connection manager in finally releases this one-off client's
				// connections, whether execute succeeds or throws.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
