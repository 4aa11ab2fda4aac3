package com.miravex.autohome.business.sale.bean;

public class AskPriceCommitEntity {
	private String message;
	private int returncode;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}
}
