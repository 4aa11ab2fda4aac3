package com.miravex.autohome.business.club.bean;

public class ClubReplyEntity {
	private int bbsId;
	private String bbsType;
	private int floor;
	private String headerImg;
	private int isbusinessauth;
	private String midReplyContent;
	private String midReplyName;
	private int midReplyUserId;
	private int pageIndex;
	private String replyContent;
	private int replyId;
	private String replyName;
	private String replyTime;
	private int replyType;
	private int replyUserId;
	private int topicId;
	private String topicTitle;

	public int getBbsId() {
		return bbsId;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public int getIsbusinessauth() {
		return isbusinessauth;
	}

	public void setIsbusinessauth(int isbusinessauth) {
		this.isbusinessauth = isbusinessauth;
	}

	public String getMidReplyContent() {
		return midReplyContent;
	}

	public void setMidReplyContent(String midReplyContent) {
		this.midReplyContent = midReplyContent;
	}

	public String getMidReplyName() {
		return midReplyName;
	}

	public void setMidReplyName(String midReplyName) {
		this.midReplyName = midReplyName;
	}

	public void setMidReplyUserId(int midReplyUserId) {
		this.midReplyUserId = midReplyUserId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public int getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(int replyUserId) {
		this.replyUserId = replyUserId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
}
