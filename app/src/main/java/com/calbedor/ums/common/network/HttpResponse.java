package com.calbedor.ums.common.network;

/**
 * The status and body a request received.
 */
public class HttpResponse {

	private final int mResponseCode;
	private final String mResponseBody;

	public HttpResponse(int responseCode, String responseBody) {
		mResponseCode = responseCode;
		mResponseBody = responseBody;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getResponseBody() {
		return mResponseBody;
	}
}
