package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

public class FaClubListEntity {
	private ArrayList<Club> clubList;
	private int pageCount;
	private int pageIndex;
	private int rowCount;

	public ArrayList<Club> getClubList() {
		return clubList;
	}

	public void setClubList(ArrayList<Club> clubList) {
		this.clubList = clubList;
	}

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
}
