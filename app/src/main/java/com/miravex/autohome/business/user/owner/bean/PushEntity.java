package com.miravex.autohome.business.user.owner.bean;

/**
 * The server's answer to favourites pushed up to it: its return code and message.
 */
public class PushEntity {
	private int returncode;
	private String message;

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
