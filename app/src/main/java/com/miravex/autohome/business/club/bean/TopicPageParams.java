/*
 * Mutable set of int parameters for showing one page of a topic. They are topic id, page index,
 * font size, page size, floor, and the isOwner, isShowBody, nightMode and isSpMode switches. Every
 * field defaults to 0, and each setter stores its argument without any range check. A caller must
 * therefore set every value the page depends on, such as page index and page size, rather than
 * rely on a default.
 */
package com.miravex.autohome.business.club.bean;

/**
 * 包含话题的页面参数：话题id、页码、字体大小、楼层、是否楼主、是否分页
 *
 */
public class TopicPageParams {
	// 话题id
	private int topicId; 
	// 页码
	private int pageIndex; 
	// 字体大小
	private int fontSize;
	private int pageSize; 
	// 楼层
	private int floor;
	
	// 是否楼主
	private int  isOwner; 
	// 是否分页
	private int isShowBody; 
	// 夜间模式
	private int nightMode;
	// sp模式
	private int isSpMode;
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public int getIsShowBody() {
		return isShowBody;
	}
	public void setIsShowBody(int isShowBody) {
		this.isShowBody = isShowBody;
	}
	public int getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getNightMode() {
		return nightMode;
	}
	public void setNightMode(int nightMode) {
		this.nightMode = nightMode;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getIsSpMode() {
		return isSpMode;
	}
	public void setIsSpMode(int isSpMode) {
		this.isSpMode = isSpMode;
	}
}
