package com.calbedor.ums.common.network;

import java.util.Map;

/**
 * A request of the statistics SDK: its url, timeouts, headers and body.
 */
public class HttpRequest {

	private final String mUrl;
	private int mConnectTimeout = 5000;
	private int mReadTimeout = 10000;
	private Map<String, String> mRequestProperties;
	private String mParasString;

	public HttpRequest(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		mReadTimeout = readTimeout;
	}

	public Map<String, String> getRequestProperties() {
		return mRequestProperties;
	}

	public void setRequestProperties(Map<String, String> requestProperties) {
		mRequestProperties = requestProperties;
	}

	/**
	 * The body sent with a post.
	 */
	public String getParasString() {
		return mParasString;
	}

	public void setParasString(String parasString) {
		mParasString = parasString;
	}
}
