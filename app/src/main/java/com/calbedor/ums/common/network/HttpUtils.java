package com.calbedor.ums.common.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP gets and posts of the statistics SDK.
 */
public class HttpUtils {

	public static HttpResponse httpGet(String url) throws IOException {
		return execute(new HttpRequest(url), null, false);
	}

	/**
	 * Posts the request's body text.
	 */
	public static HttpResponse httpPost(HttpRequest request) throws IOException {
		String body = request.getParasString();
		return execute(request, body == null ? new byte[0] : body.getBytes("UTF-8"), false);
	}

	/**
	 * Posts gzip-compressed bytes.
	 */
	public static HttpResponse httpPost(HttpRequest request, byte[] gzipBody) throws IOException {
		return execute(request, gzipBody, true);
	}

	private static HttpResponse execute(HttpRequest request, byte[] body, boolean gzip) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(request.getConnectTimeout());
			connection.setReadTimeout(request.getReadTimeout());
			Map<String, String> properties = request.getRequestProperties();
			if (properties != null) {
				for (Map.Entry<String, String> entry : properties.entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				if (gzip) {
					connection.setRequestProperty("Content-Encoding", "gzip");
				}
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				in.close();
			}
			return new HttpResponse(code, bytes.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
