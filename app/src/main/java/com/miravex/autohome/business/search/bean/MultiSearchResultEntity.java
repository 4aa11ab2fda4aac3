package com.miravex.autohome.business.search.bean;

import com.miravex.autohome.common.bean.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiSearchResultEntity {
	private int matchCode;
	private int matchType;
	private String message;
	private int pageCount;
	private int returnCode;
	private int rowCount;
	private List<BaseEntity> resourceList = new ArrayList<BaseEntity>();

	public int getMatchCode() {
		return matchCode;
	}

	public void setMatchCode(int matchCode) {
		this.matchCode = matchCode;
	}

	public int getMatchType() {
		return matchType;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public List<BaseEntity> getResourceList() {
		return resourceList;
	}
}
