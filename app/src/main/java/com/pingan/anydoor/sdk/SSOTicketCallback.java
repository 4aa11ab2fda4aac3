package com.pingan.anydoor.sdk;

/**
 * 单点登录回调接口
 */
public interface SSOTicketCallback {

	/**
	 * 单点登录结果返回
	 */
	public void sendResult(int resultCode, String ticket, int penetration);
}
