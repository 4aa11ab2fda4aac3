/*
 * Sends form-encoded HTTP GET and POST requests and returns the response body as a UTF-8 string.
 * It returns null when the network check fails, the status is not 200, or any exception occurs.
 * Both request methods follow the same path. They check connectivity through NetUtil when PvCore
 * has a context, encode the parameters, and open an HttpURLConnection that accepts gzip and
 * deflate. They then choose a decompressing stream from Content-Encoding and drain it with
 * inputStream2String. GET appends the parameters to the URL and uses 15 s timeouts, while POST
 * writes them as the body and uses 5 s timeouts. verifyResponseContent separately checks a body
 * against Content-Hash and LastUpdate headers.
 */
package com.calbedor.statistics.pv.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.calbedor.statistics.pv.PvCore;
import com.calbedor.net.dns.util.MD5Util;
import com.calbedor.net.dns.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpManager {

	private final static String TAG = "HttpManager";

	/**
	 * http get
	 * 
	 * @param url
	 * @param parameters
	 * @return
	 */
	public static String doHttpGet(String url, Map<String, String> parameters) {
		Log.i(TAG, "doHttpGet");
		String responseContent = null;
		HttpURLConnection connection = null;
		Context context = PvCore.getApplicationContext();
		// A null context skips the check and the request goes ahead.
		if (context != null && !NetUtil.isNetworkAvailable(context)) {
			Log.w(TAG, "network is not available");
			return responseContent;
		}
		try {
			// get
			if (parameters != null && parameters.size() > 0) {
				StringBuilder urlBuilder = new StringBuilder(url);
				urlBuilder.append("?");
				Set<Map.Entry<String, String>> paramsE = parameters.entrySet();
				for (Map.Entry<String, String> param : paramsE) {
					String key = param.getKey();
					String val = param.getValue();
					// A null value becomes an empty string. A null key makes URLEncoder.encode
					// throw, and the outer catch turns that into a null return.
					if (val == null) {
						val = "";
					}
					urlBuilder.append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(val, "UTF-8")).append('&');
				}
				// Drops the trailing '&'. At least one pair has been appended, because the map is
				// non-empty here.
				urlBuilder.deleteCharAt(urlBuilder.length() - 1);
				url = urlBuilder.toString();
			}
			Log.i(TAG, "geturl:" + url);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoInput(true);
			// getResponseCode sends the request. Every status except 200, including other 2xx
			// codes, yields null.
			int returnCode = connection.getResponseCode();
			if (returnCode != java.net.HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "returnCode:" + returnCode);
				return responseContent;
			}
			InputStream responseStream = null;
			Map<String, List<String>> responseHeaders = connection
					.getHeaderFields();
			List<String> contentEncodingList = responseHeaders
					.get("Content-Encoding");
			// if gzip
			if (contentEncodingList != null && contentEncodingList.contains("gzip")) {
				responseStream = new GZIPInputStream(connection.getInputStream());
			} else if (contentEncodingList != null && contentEncodingList.contains("deflate")) {
				responseStream = new InflaterInputStream(connection.getInputStream());
			} else {
				responseStream = connection.getInputStream();
			}

			// The response stream is closed only on this success path. On an exception, disconnect
			// in finally releases the connection.
			responseContent = inputStream2String(responseStream);
			responseStream.close();
			if (responseContent == null) {
				Log.w(TAG, "responseContent null");
			}
			
		} catch (Exception e) {
			// Every failure is logged and falls through to a null return.
			Log.e(TAG, null, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return responseContent;
	}

	/**
	 * http post
	 * 
	 * @param url
	 * @param parameters
	 * @return
	 */
	public static String doHttpPost(String url, Map<String, String> parameters) {
		Log.i(TAG, "doHttpPost");
		String responseContent = null;
		HttpURLConnection connection = null;
		Context context = PvCore.getApplicationContext();
		if (context != null && !NetUtil.isNetworkAvailable(context)) {
			Log.w(TAG, "network is not available");
			return responseContent;
		}
		try {
			// post
			String content = null;
			// Builds the body with the same key=value& encoding as GET, and a null value becomes
			// empty.
			if (parameters != null && parameters.size() > 0) {
				StringBuilder postBuilder = new StringBuilder();
				Set<Map.Entry<String, String>> paramsE = parameters.entrySet();
				for (Map.Entry<String, String> param : paramsE) {
					String key = param.getKey();
					String encodedkey = URLEncoder.encode(key, "UTF-8");
					String val = param.getValue();
					String encodedVal = "";
					if (val != null) {
						encodedVal = URLEncoder.encode(val, "UTF-8");
					}
					postBuilder.append(encodedkey).append('=')
							.append(encodedVal).append('&');
				}
				postBuilder.deleteCharAt(postBuilder.length() - 1);
				content = postBuilder.toString();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			if (content != null) {
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// The length is a char count. It equals the byte count written below because
				// URLEncoder output is pure ASCII.
				connection.setRequestProperty("Content-Length",
						String.valueOf(content.length()));
			}
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoInput(true);
			// doOutput is enabled only when there is a body, so a POST without parameters is sent
			// with no body.
			if (content != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(content.getBytes());
				out.close();
			}
			int returnCode = connection.getResponseCode();
			if (returnCode != java.net.HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "returnCode:" + returnCode);
				return responseContent;
			}
			InputStream responseStream = null;
			Map<String, List<String>> responseHeaders = connection
					.getHeaderFields();
			List<String> contentEncodingList = responseHeaders
					.get("Content-Encoding");
			// if gzip
			if (contentEncodingList != null && contentEncodingList.contains("gzip")) {
				responseStream = new GZIPInputStream(connection.getInputStream());
			} else if (contentEncodingList != null && contentEncodingList.contains("deflate")) {
				responseStream = new InflaterInputStream(connection.getInputStream());
			} else {
				responseStream = connection.getInputStream();
			}
			responseContent = inputStream2String(responseStream);
			responseStream.close();
			if (responseContent == null) {
				Log.w(TAG, "responseContent null");
			}
		} catch (Exception e) {
			Log.e(TAG, null, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return responseContent;
	}

	/**
	 * inputstream to string
	 * 
	 * @param in
	 * @return
	 */
	public static String inputStream2String(InputStream in) {
		String result = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len = -1;
		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			result = new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, null, e);
		}
		return result;
	}

	/**
	 * responseContent verify with ContentHash and LastUpdate
	 * 
	 * @param responseContent
	 * @param responseHeaders
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private static boolean verifyResponseContent(String responseContent,
			Map<String, List<String>> responseHeaders) {
		boolean verified = false;
		String contentHash = null;
		// Only the first value of each header is used.
		List<String> contentHashList = responseHeaders.get("Content-Hash");
		if (contentHashList != null) {
			contentHash = contentHashList.get(0);
		}
		if (contentHash == null) {
			Log.w(TAG, "contentHash null");
		}
		// The header must equal the uppercase MD5 hex of the decoded body string. A missing header
		// passes this check.
		if (contentHash != null && !contentHash.equals(MD5Util.md5(responseContent).toUpperCase())) {
			Log.w(TAG, "contentHash dismatch responseContent:" + responseContent);
			return false;
		}
		String lastUpdate = null;
		List<String> lastUpdateList = responseHeaders.get("LastUpdate");
		if (lastUpdateList != null) {
			lastUpdate = lastUpdateList.get(0);
		}
		if (lastUpdate == null) {
			Log.w(TAG, "lastUpdate null");
		}
		// LastUpdate is read as epoch milliseconds, and the limit of 1000*60*60*12 is 43,200,000
		// ms, or 12 hours. An overdue value is only logged, and a non-numeric value throws
		// NumberFormatException out of this method.
		if (lastUpdate != null && System.currentTimeMillis() - Long.parseLong(lastUpdate) > 1000*60*60*12) {
			Log.w(TAG, "lastUpdate overdue");
		}
		// Reaching this point means the body is accepted, so a hash mismatch is the only way to
		// get false.
		verified = true;
		return verified;
	}

}
