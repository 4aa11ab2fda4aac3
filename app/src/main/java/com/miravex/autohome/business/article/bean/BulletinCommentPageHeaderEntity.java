package com.miravex.autohome.business.article.bean;

import java.util.ArrayList;

public class BulletinCommentPageHeaderEntity {
	private ArrayList<BulletinPageAttachmentEntity> attachmentList;
	private int authorId;
	private int commentCount;
	private String content;
	private String editorName;
	private String headImg;
	private int memberId;
	private int messageId;
	private int messageState;
	private String publishTime;
	private int upCount;

	public ArrayList<BulletinPageAttachmentEntity> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(ArrayList<BulletinPageAttachmentEntity> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEditorName() {
		return editorName;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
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

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setMessageState(int messageState) {
		this.messageState = messageState;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}
}
