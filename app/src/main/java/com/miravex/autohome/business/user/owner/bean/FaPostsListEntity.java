package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

public class FaPostsListEntity {
	private int pageCount;
	private int pageIndex;
	private ArrayList<Posts> postsList;
	private int rowCount;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public ArrayList<Posts> getPostsList() {
		return postsList;
	}

	public void setPostsList(ArrayList<Posts> postsList) {
		this.postsList = postsList;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
