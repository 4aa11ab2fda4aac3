package com.miravex.autohome.business.article.bean;

public class BulletinReminderEntity {
	private int count;
	private int hasNewMessage;
	private String lastUpdateTime;
	private String message;
	private int returnCode;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHasNewMessage(int hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}
