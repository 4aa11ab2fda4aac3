/*
 * Plain data holder for one page of comments: a list of Comment entries plus a page id and a
 * load-more flag, on top of CommonEntity.
 */
package com.miravex.autohome.business.radio.beans;

import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.user.owner.bean.CommonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友说页面实体
 */
public class RadioCommentBean extends CommonEntity{
	/**
	 * Starts as false, page 0 and an empty, non-null list. setmLists stores whatever reference it
	 * is given, null included.
	 */
	private boolean isloadmore = false; 
	private int pageid = 0;
	private List<Comment> mLists = new ArrayList<Comment>();
	public boolean isIsloadmore() {
		return isloadmore;
	}
	public void setIsloadmore(boolean isloadmore) {
		this.isloadmore = isloadmore;
	}
	public int getPageid() {
		return pageid;
	}
	public void setPageid(int pageid) {
		this.pageid = pageid;
	}
	public List<Comment> getmLists() {
		return mLists;
	}
	public void setmLists(List<Comment> mLists) {
		this.mLists = mLists;
	}
}
