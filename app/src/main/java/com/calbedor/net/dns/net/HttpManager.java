/*
 * Sends HTTP GET or POST requests, unpacks a gzip or deflate body, reads it as UTF-8 text and
 * checks it against response headers before returning it. Both request methods build a parameter
 * string from the map, open an HttpURLConnection, pick a decoding stream from the Content-Encoding
 * header, then pass the body through inputStream2String and verifyResponseContent. GET throws on a
 * non-200 status or an I/O failure, while POST logs every failure and returns null. No state is
 * kept between calls.
 */
package com.calbedor.net.dns.net;

import android.annotation.SuppressLint;

import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.MD5Util;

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
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpManager {

	private static final String TAG = "HttpManager";

	public static String doHttpGet(String url, Map<String, String> params) throws Exception {
		LogUtil.i(TAG, "doHttpGet");

		InputStream in = null;
		HttpURLConnection urlConn = null;
		try {
			// Keys and values are appended without URL encoding, and a null value becomes empty,
			// so {a=1, b=null} gives url?a=1&b=.
			if (params != null && params.size() > 0) {
				StringBuilder sb = new StringBuilder(url);
				sb.append("?");
				for (Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (value == null) {
						value = "";
					}
					sb.append(key).append('=').append(value).append('&');
				}
				// The map is non-empty here, so the builder always ends with the '&' added by the
				// loop, and this removes it.
				sb.deleteCharAt(sb.length() - 1);
				url = sb.toString();
			}

			urlConn = (HttpURLConnection) new URL(url).openConnection();
			urlConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
			urlConn.setRequestProperty("Accept-Charset", "UTF-8");
			urlConn.setConnectTimeout(15000);
			urlConn.setReadTimeout(15000);
			urlConn.setDoInput(true);

			final int returnCode = urlConn.getResponseCode();
			if (returnCode != HttpURLConnection.HTTP_OK) {
				LogUtil.w(TAG, "returnCode:" + returnCode);
				// A non-200 status reaches the caller as an ESException carrying the code, not as
				// a null return.
				throw new ESException(returnCode);
			}
			final Map<String, List<String>> responseHeader = urlConn.getHeaderFields();
			List<String> values = responseHeader.get("Content-Encoding");
			// Matching is by exact list element, so a header value such as "gzip, br" matches
			// neither branch and the raw stream is read. When both encodings are listed, gzip is
			// used.
			if (values != null && values.contains("gzip")) {
				in = new GZIPInputStream(urlConn.getInputStream());
			} else if (values != null && values.contains("deflate")) {
				in = new InflaterInputStream(urlConn.getInputStream());
			} else {
				in = urlConn.getInputStream();
			}
			String responseContent = inputStream2String(in);
			if (responseContent == null) {
				LogUtil.w(TAG, "responseContent null");
				return null;
			}
			// A body that fails the header checks gives null rather than an exception. A
			// NumberFormatException from parsing LastUpdate is not caught here, so it propagates
			// after the finally block runs.
			if (!verifyResponseContent(responseContent, responseHeader)) {
				return null;
			}
			return responseContent;
		} catch (IOException e) {
			throw e;
		} finally {
			// The stream is closed before disconnecting, and both steps run on return and on
			// throw.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	/**
	 * Uses 5-second timeouts, against 15 seconds for GET. Every exception, including a non-numeric
	 * LastUpdate header, is caught and logged, so callers only ever see null on failure.
	 */
	public static String doHttpPost(String url, Map<String, String> params) {
		LogUtil.i(TAG, "doHttpPost");

		InputStream in = null;
		try {
			String paramInfo = null;
			if (params != null && params.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (Entry<String, String> entry : params.entrySet()) {
					// Keys and non-null values are form-encoded, so {q="a b"} is sent as q=a+b.
					String key = URLEncoder.encode(entry.getKey(), "UTF-8");
					String value = entry.getValue();
					if (value == null) {
						value = "";
					} else {
						value = URLEncoder.encode(value, "UTF-8");
					}
					sb.append(key).append('=').append(value).append('&');
				}
				sb.deleteCharAt(sb.length() - 1);
				paramInfo = sb.toString();
			}

			HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
			urlConn.setRequestProperty("Accept-Charset", "UTF-8");
			if (paramInfo != null) {
				urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// After URL encoding, paramInfo is plain ASCII, so its character count equals the
				// number of bytes written below.
				urlConn.setRequestProperty("Content-Length", String.valueOf(paramInfo.length()));
			}
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(5000);
			urlConn.setDoInput(true);
			if (paramInfo != null) {
				urlConn.setDoOutput(true);
				OutputStream out = urlConn.getOutputStream();
				out.write(paramInfo.getBytes());
			}

			final int returnCode = urlConn.getResponseCode();
			if (returnCode != HttpURLConnection.HTTP_OK) {
				LogUtil.w(TAG, "returnCode:" + returnCode);
				return null;
			}
			final Map<String, List<String>> responseHeader = urlConn.getHeaderFields();
			List<String> values = responseHeader.get("Content-Encoding");
			if (values != null && values.contains("gzip")) {
				in = new GZIPInputStream(urlConn.getInputStream());
			} else if (values != null && values.contains("deflate")) {
				in = new InflaterInputStream(urlConn.getInputStream());
			} else {
				in = urlConn.getInputStream();
			}
			String responseContent = inputStream2String(in);
			if (responseContent == null) {
				LogUtil.w(TAG, "responseContent null");
				return null;
			}
			if (!verifyResponseContent(responseContent, responseHeader)) {
				return null;
			}
			return responseContent;
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Reads until end of stream in 8 KB chunks and decodes the bytes as UTF-8. It returns null if
	 * reading fails and leaves closing the stream to the caller.
	 */
	public static String inputStream2String(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len = -1;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return new String(baos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}
		return null;
	}

	@SuppressLint("DefaultLocale")
	private static boolean verifyResponseContent(final String responseContent, final Map<String, List<String>> responseHeader) {
		List<String> values = responseHeader.get("Content-Hash");
		String contentHash = null;
		if (values != null) {
			contentHash = values.get(0);
		}
		if (contentHash == null) {
			LogUtil.w(TAG, "contentHash null");
		}
		if (contentHash != null) {
			// The comparison is case-sensitive against the upper-cased MD5, so a header written in
			// lowercase hex never matches and the body is rejected.
			String md5 = MD5Util.md5(responseContent).toUpperCase();
			if (!contentHash.equals(md5)) {
				LogUtil.w(TAG, "contentHash dismatch responseContent:" + responseContent);
				return false;
			}
		}
		values = responseHeader.get("LastUpdate");
		String lastUpdate = null;
		if (values != null) {
			lastUpdate = values.get(0);
		}
		if (lastUpdate == null) {
			LogUtil.w(TAG, "lastUpdate null");
		}
		if (lastUpdate != null) {
			long currentTime = System.currentTimeMillis();
			currentTime -= Long.parseLong(lastUpdate);
			// The limit is 12 hours, or 43,200,000 ms. A LastUpdate older than that is only logged
			// and never rejected.
			if (currentTime > 12 * 3600 * 1000) {
				LogUtil.w(TAG, "lastUpdate overdue");
			}
		}
		return true;
	}

}
