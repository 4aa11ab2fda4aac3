/*
 * Mutable data holder whose public fields carry access and refresh tokens plus identifiers.
 */
package com.calbedor.ahshare.wechart.model;

public class AccessTokenEntity {
	public String access_token;
	public long expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	public String unionid;
}
