package com.miravex.autohome.business.club.bean;

import java.util.List;

public class PicTextEntity {
	private int id;
	private int imgsCount;
	private String logo;
	private String newsPubTime;
	private int notAllowComment;
	private List<PicText> picTexts;
	private int replyCount;
	private String shareUrl;
	private String shortTitle;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgsCount(int imgsCount) {
		this.imgsCount = imgsCount;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setNewsPubTime(String newsPubTime) {
		this.newsPubTime = newsPubTime;
	}

	public int getNotAllowComment() {
		return notAllowComment;
	}

	public void setNotAllowComment(int notAllowComment) {
		this.notAllowComment = notAllowComment;
	}

	public List<PicText> getPicTexts() {
		return picTexts;
	}

	public void setPicTexts(List<PicText> picTexts) {
		this.picTexts = picTexts;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
