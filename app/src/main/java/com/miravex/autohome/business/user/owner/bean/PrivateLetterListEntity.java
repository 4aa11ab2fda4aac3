package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

public class PrivateLetterListEntity {
	private int pageCount;
	private ArrayList<PrivateLetterEntity> privateletterList;
	private int rowCount;
	private int totalunread;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ArrayList<PrivateLetterEntity> getPrivateletterList() {
		return privateletterList;
	}

	public void setPrivateletterList(ArrayList<PrivateLetterEntity> privateletterList) {
		this.privateletterList = privateletterList;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setTotalunread(int totalunread) {
		this.totalunread = totalunread;
	}
}
