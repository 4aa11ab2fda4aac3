package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity.KoubeiEntity;

import java.util.ArrayList;

public class FaKoubeiListEntity {
	private ArrayList<KoubeiEntity> koubeiList;
	private int pageCount;
	private int pageIndex;
	private int rowCount;

	public ArrayList<KoubeiEntity> getKoubeiList() {
		return koubeiList;
	}

	public void setKoubeiList(ArrayList<KoubeiEntity> koubeiList) {
		this.koubeiList = koubeiList;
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
