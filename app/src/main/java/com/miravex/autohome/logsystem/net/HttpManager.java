/*
 * Performs blocking HTTP GET and POST calls through HttpURLConnection and returns the response
 * body as a UTF-8 string, or null when anything goes wrong. Both request methods first check
 * connectivity through the AHLogSystem context. They then build and send the request and accept
 * gzip or deflate. Each picks a matching decompressing stream from the Content-Encoding header and
 * hands it to inputStream2String. A private check compares a Content-Hash header against the
 * body's MD5 and warns about a stale LastUpdate header.
 */
package com.miravex.autohome.logsystem.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.utils.LogUtil;
import com.miravex.autohome.logsystem.utils.MD5Util;
import com.miravex.autohome.logsystem.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpManager {
	private static final String TAG = "HttpManager";

	/**
	 * 
	 * @描述：get请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String doHttpGet(String url, Map<String, String> params) {
		LogUtil.i(TAG, "doHttpGet");
		Context context = AHLogSystem.getInstance().getContext();
		// A null context skips the connectivity check, so the request is still attempted before
		// AHLogSystem has a context.
		if (context != null && !NetUtil.isNetworkAvailable(context)) {
			LogUtil.w(TAG, "network is not available");
			return null;
		}

		String getUrl = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			// Keys and values are appended without URL-encoding, so callers must pass query-safe
			// text; a null value becomes an empty string, and pairs follow the map's iteration
			// order.
			if (params != null && params.size() > 0) {
				StringBuilder sb = new StringBuilder(url);
				sb.append("?");
				Set<Entry<String, String>> entrySet = params.entrySet();
				for (Entry<String, String> entry : entrySet) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (value == null) {
						value = "";
					}
					sb.append(key);
					sb.append('=');
					sb.append(value);
					sb.append('&');
				}
				// Drops the trailing '&': params {a=1, b=null} on url u give u?a=1&b=.
				sb.deleteCharAt(sb.length() - 1);
				getUrl = sb.toString();
			} else {
				getUrl = url;
			}

			LogUtil.i(TAG, "geturl:" + getUrl);
			URL realURL = new URL(getUrl);
			connection = (HttpURLConnection) realURL.openConnection();
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			// GET waits up to 15 seconds to connect and 15 to read; doHttpPost uses 5 for each.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoInput(true);

			// This call sends the request; any status other than 200, including other 2xx codes,
			// yields null.
			int returnCode = connection.getResponseCode();
			if (returnCode != HttpURLConnection.HTTP_OK) {
				LogUtil.w(TAG, "returnCode:" + returnCode);
				return null;
			}
			String responseContent = null;
			Map<String, List<String>> headerFields = connection
					.getHeaderFields();
			List<String> encodeList = headerFields.get("Content-Encoding");
			boolean isGzipStream = false;
			// An exact "gzip" entry in the Content-Encoding list turns on gzip decompression and an
			// exact "deflate" entry turns on inflation; anything else is read as is.
			if (encodeList != null && encodeList.contains("gzip")) {
				isGzipStream = true;
			}
			if (isGzipStream) {
				inputStream = new GZIPInputStream(connection.getInputStream());
			} else if (encodeList != null && encodeList.contains("deflate")) {
				inputStream = new InflaterInputStream(connection.getInputStream());
			} else {
				inputStream = connection.getInputStream();
			}
			responseContent = inputStream2String(inputStream);

			if (responseContent == null) {
				LogUtil.w(TAG, "responseContent null");
				return null;
			}
			return responseContent;
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		} finally {
			// Runs on every exit, including the early returns, so the stream and connection are
			// released even when setup failed partway.
			release(inputStream, connection);
		}
		return null;
	}

	/**
	 * 
	 * @描述：post请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String doHttpPost(String url, Map<String, String> params) {
		LogUtil.i(TAG, "doHttpPost");
		Context context = AHLogSystem.getInstance().getContext();
		if (context != null && !NetUtil.isNetworkAvailable(context)) {
			LogUtil.w(TAG, "network is not available");

			return null;
		}
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			String postData = null;
			// Unlike the GET path, both key and value are URL-encoded as UTF-8 here; with no
			// params postData stays null and the POST goes out with no body and no Content-Type.
			if (params != null && params.size() > 0) {
				StringBuilder sb = new StringBuilder();
				Set<Entry<String, String>> entrySet = params.entrySet();
				for (Entry<String, String> entry : entrySet) {
					String key = URLEncoder.encode(entry.getKey(), "UTF-8");
					String value = entry.getValue();
					if (value != null) {
						value = URLEncoder.encode(value, "UTF-8");
					} else {
						value = "";
					}
					sb.append(key);
					sb.append('=');
					sb.append(value);
					sb.append('&');
				}
				sb.deleteCharAt(sb.length() - 1);
				postData = sb.toString();
			}

			URL realURL = new URL(url);
			connection = (HttpURLConnection) realURL.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.setRequestProperty("Accept-Charset", "UTF-8");

			if (postData != null) {
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// URL-encoded text is pure ASCII, so its character count matches the byte count
				// written by getBytes.
				connection.setRequestProperty("Content-Length",
						String.valueOf(postData.length()));
			}
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoInput(true);

			if (postData != null) {
				// Output is enabled only when there is a body, and the output stream is closed
				// before getResponseCode reads the reply.
				connection.setDoOutput(true);
				OutputStream outputStream = connection.getOutputStream();
				try {
					outputStream.write(postData.getBytes());
				} finally {
					outputStream.close();
				}
			}

			int returnCode = connection.getResponseCode();
			if (returnCode != HttpURLConnection.HTTP_OK) {
				LogUtil.w(TAG, "returnCode:" + returnCode);

				return null;
			}
			String responseContent = null;
			Map<String, List<String>> headerFields = connection
					.getHeaderFields();
			List<String> encodeList = headerFields.get("Content-Encoding");
			boolean isGzipStream = false;
			if (encodeList != null && encodeList.contains("gzip")) {
				isGzipStream = true;
			}
			if (isGzipStream) {
				inputStream = new GZIPInputStream(connection.getInputStream());
			} else if (encodeList != null && encodeList.contains("deflate")) {
				inputStream = new InflaterInputStream(connection.getInputStream());
			} else {
				inputStream = connection.getInputStream();
			}
			responseContent = inputStream2String(inputStream);

			if (responseContent == null) {
				LogUtil.w(TAG, "responseContent null");

				return null;
			}
			return responseContent;
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);

		} finally {
			release(inputStream, connection);
		}
		return null;
	}

	/**
	 * Tolerates null arguments so the finally blocks can call it whether or not the stream or
	 * connection was ever opened; a close failure is logged and disconnect still runs.
	 */
	static void release(InputStream is, HttpURLConnection connection) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.e(TAG, null, e);
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * 
	 * @描述：inputstream转string
	 * 
	 * @param is
	 * @return
	 */
	public static String inputStream2String(InputStream is) {
		// Reads in 8192-byte chunks into memory and decodes the whole buffer once at the end, so a
		// multi-byte UTF-8 character split across chunks still decodes correctly. It does not
		// close the stream, and a null stream or a read error returns null.
		String result = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int ch = 0;
		try {
			while ((ch = is.read(buf)) != -1) {
				bos.write(buf, 0, ch);
			}
			result = new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
			result = null;
		}
		return result;
	}

	/**
	 * 
	 * @描述：验证服务器返回的内容
	 * 
	 * @param responseContent
	 * @param headerFields
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private static boolean verifyResponseContent(String responseContent,
			Map<String, List<String>> headerFields) {
		// Only the first Content-Hash value is used; a missing header just logs and skips the hash
		// check, while a mismatch with the uppercase MD5 of the body returns false.
		List<String> contentHashList = headerFields.get("Content-Hash");
		String contentHash = null;
		if (contentHashList != null) {
			contentHash = contentHashList.get(0);
		}

		if (contentHash == null) {
			LogUtil.w(TAG, "contentHash null");
		}
		if (contentHash != null) {
			String contentMd5 = MD5Util.md5(responseContent).toUpperCase();
			if (!contentHash.equals(contentMd5)) {
				LogUtil.w(TAG, "contentHash dismatch responseContent:"
						+ responseContent);
				return false;
			}
		}
		List<String> lastUpdateList = headerFields.get("LastUpdate");
		String lastUpdate = null;
		if (lastUpdateList != null) {
			lastUpdate = lastUpdateList.get(0);
		}

		if (lastUpdate == null) {
			LogUtil.w(TAG, "lastUpdate null");
		}
		if (lastUpdate != null) {
			// LastUpdate is parsed as epoch milliseconds; a non-numeric value throws
			// NumberFormatException out of this method.
			long lastUpdateTime = Long.parseLong(lastUpdate);
			long diffUpdateTime = System.currentTimeMillis()
					- lastUpdateTime;
			// 60*60*12*1000 = 43,200,000 ms, twelve hours; an older LastUpdate only logs a warning
			// and the content is still accepted.
			if (diffUpdateTime > 60 * 60 * 12 * 1000l) {
				LogUtil.w(TAG, "lastUpdate overdue");
			}
		}
		return true;
	}
}
