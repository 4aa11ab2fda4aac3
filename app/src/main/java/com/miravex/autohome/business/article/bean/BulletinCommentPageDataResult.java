/*
 * Carries one page of comment data on top of CommonResultEntity: a load-more flag, a header
 * entity, the comment list, two label lists and a page id. The comment list and both label lists
 * start empty, while the header entity and page id start as null.
 */
package com.miravex.autohome.business.article.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

import java.util.ArrayList;

public class BulletinCommentPageDataResult extends CommonResultEntity {
	/**是否是加载更多的数据**/
	private boolean isLoadMore;
	
	/**留言详情标题头**/
	private BulletinCommentPageHeaderEntity headerEntity;
	
	/**评论列表***/
	private ArrayList<Comment> bulletinCommentList = new ArrayList<Comment>();
	
    /**
     * Both label lists are public and written to directly; nothing in this class keeps their sizes
     * in step with each other or with the comment list.
     */
    public ArrayList<String> labelTextList = new ArrayList<String>();
    public ArrayList<Integer> labelPositionList = new ArrayList<Integer>();
	
	private String pageId;

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}
	
	/**
	 * @return headerEntity 留言详情标题头
	 */
	public BulletinCommentPageHeaderEntity getHeaderEntity() {
		return headerEntity;
	}

	/**
	 * @param headerEntity 留言详情标题头
	 */
	public void setHeaderEntity(BulletinCommentPageHeaderEntity headerEntity) {
		this.headerEntity = headerEntity;
	}
	
	public ArrayList<Comment> getBulletinCommentList() {
		return bulletinCommentList;
	}

	/**
	 * Replaces the list reference itself, so passing null makes getBulletinCommentList return null
	 * instead of the initial empty list.
	 */
	public void setBulletinCommentList(ArrayList<Comment> bulletinCommentList) {
		this.bulletinCommentList = bulletinCommentList;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	
	
}
