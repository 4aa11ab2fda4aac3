package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.List;

public class BulletinLevel {
	private String message;
	private int returnCode;
	private String timestamp;
	private List<ChooseEntity> bulletinLevel = new ArrayList<ChooseEntity>();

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

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<ChooseEntity> getBulletinLevel() {
		return bulletinLevel;
	}
}
