package com.miravex.autohome.business.article.bean;

public class BulletinPageAttachmentEntity {
	private int height;
	private int messageId;
	private String picUrl;
	private int type;
	private String videoPageUrl;
	private int width;

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVideoPageUrl() {
		return videoPageUrl;
	}

	public void setVideoPageUrl(String videoPageUrl) {
		this.videoPageUrl = videoPageUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
