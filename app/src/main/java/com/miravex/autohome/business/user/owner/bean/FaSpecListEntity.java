package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

public class FaSpecListEntity {
	private int pageCount;
	private int pageIndex;
	private int rowCount;
	private ArrayList<Spec> specList;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public ArrayList<Spec> getSpecList() {
		return specList;
	}

	public void setSpecList(ArrayList<Spec> specList) {
		this.specList = specList;
	}
}
