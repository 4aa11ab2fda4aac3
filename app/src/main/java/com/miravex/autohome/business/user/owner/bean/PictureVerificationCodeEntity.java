/*
 * Adds one verification code string to the common result fields; it stays null until
 * setVerificationCode stores a value.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

public class PictureVerificationCodeEntity extends CommonResultEntity
{
	private String verificationCode;

	public String getVerificationCode()
	{
		return verificationCode;
	}

	public void setVerificationCode(String code)
	{
		this.verificationCode = code;
	}
}
