package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

public class PrivateLetterSessionListEntity {
	private int pageCount;
	private int returnCode;
	private int rowCount;
	private ArrayList<PrivateLetterSessionEntity> sessionList;
	private int statecode;
	private String tipmessage;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public ArrayList<PrivateLetterSessionEntity> getSessionList() {
		return sessionList;
	}

	public void setSessionList(ArrayList<PrivateLetterSessionEntity> sessionList) {
		this.sessionList = sessionList;
	}

	public int getStatecode() {
		return statecode;
	}

	public void setStatecode(int statecode) {
		this.statecode = statecode;
	}

	public String getTipmessage() {
		return tipmessage;
	}

	public void setTipmessage(String tipmessage) {
		this.tipmessage = tipmessage;
	}
}
