/*
 * Callback contract that receives either the raw response body as bytes, or a failure code with a
 * message.
 */
package com.calbedor.advertsdk.common.net.schedule;

public interface ResponseCallback {
	public static int ERROR_CODE_NET_UNAVAILABLE=10;
	public static int ERROR_CODE_UNKNOWN=30;
	public abstract void onReceive(byte [] v);
	public abstract void onFailure(int code,String error);
}
