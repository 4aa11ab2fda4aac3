package com.miravex.autohome.business.article.bean;

public class BulletinPageListItemHeader {
	private String authorId;
	private String authorName;
	private String content;
	private String headImg;
	private int memberId;
	private int msgId;
	private String msgState;
	private String publishTime;
	private boolean showHeadView;

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setMsgState(String msgState) {
		this.msgState = msgState;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public boolean isShowHeadView() {
		return showHeadView;
	}

	public void setShowHeadView(boolean showHeadView) {
		this.showHeadView = showHeadView;
	}
}
