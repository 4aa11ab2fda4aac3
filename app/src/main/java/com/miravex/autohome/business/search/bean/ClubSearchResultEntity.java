package com.miravex.autohome.business.search.bean;

import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.bean.ChooseEntity;

import java.util.ArrayList;
import java.util.List;

public class ClubSearchResultEntity {
	private String message;
	private int pageCount;
	private int returnCode;
	private int rowCount;
	private List<ChooseEntity> relateClubList = new ArrayList<ChooseEntity>();
	private List<BaseEntity> resourceList = new ArrayList<BaseEntity>();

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

	public List<ChooseEntity> getRelateClubList() {
		return relateClubList;
	}

	public List<BaseEntity> getResourceList() {
		return resourceList;
	}
}
