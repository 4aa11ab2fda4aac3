/*
 * Mutable holder of public user-profile fields, with sex stored as an int rather than text.
 */
package com.calbedor.ahshare.wechart.model;

public class UserInfoEntity {
	public String openid;
	public String nickname;
	public int sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public String unionid;
}
