package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.business.club.bean.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsPicResultEntity {
	private int categoryPos;
	private String message;
	private int pageSize;
	private int pageindex;
	private int returnCode;
	private int rowCount;
	private int typeid;
	private List<ImgCate> categoryList = new ArrayList<ImgCate>();
	private List<ImageEntity> imgList = new ArrayList<ImageEntity>();
	private int jumpTo;

	public int getCategoryPos() {
		return categoryPos;
	}

	public void setCategoryPos(int categoryPos) {
		this.categoryPos = categoryPos;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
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

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public List<ImgCate> getCategoryList() {
		return categoryList;
	}

	public List<ImageEntity> getImgList() {
		return imgList;
	}

	public int getJumpTo() {
		return jumpTo;
	}

	public void setJumpTo(int jumpTo) {
		this.jumpTo = jumpTo;
	}
}
