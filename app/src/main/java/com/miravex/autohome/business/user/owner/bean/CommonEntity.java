package com.miravex.autohome.business.user.owner.bean;

import java.io.Serializable;

/**
 * The part every server answer has: its return code (0 for success) and message.
 */
public class CommonEntity implements Serializable {
	private static final long serialVersionUID = 1L;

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
