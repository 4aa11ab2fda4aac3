package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

public class FaSeriesListEntity {
	private int pageCount;
	private int pageIndex;
	private int rowCount;
	private ArrayList<Series> seriesList;
	private int returnCode;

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

	public ArrayList<Series> getSeriesList() {
		return seriesList;
	}

	public void setSeriesList(ArrayList<Series> seriesList) {
		this.seriesList = seriesList;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
