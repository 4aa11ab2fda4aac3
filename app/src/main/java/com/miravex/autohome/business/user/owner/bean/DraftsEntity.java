package com.miravex.autohome.business.user.owner.bean;

public class DraftsEntity {
	private String bbsID;
	private String bbsTitle;
	private String bbsType;
	private String content;
	private int floor;
	private String id;
	private int isnewdata;
	private String picUrl;
	private String replyName;
	private String targetReplyId;
	private String time;
	private String title;
	private String topicId;
	private int type;
	private String uploadText;

	public String getBbsID() {
		return bbsID;
	}

	public void setBbsID(String bbsID) {
		this.bbsID = bbsID;
	}

	public String getBbsTitle() {
		return bbsTitle;
	}

	public void setBbsTitle(String bbsTitle) {
		this.bbsTitle = bbsTitle;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsnewdata() {
		return isnewdata;
	}

	public void setIsnewdata(int isnewdata) {
		this.isnewdata = isnewdata;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getTargetReplyId() {
		return targetReplyId;
	}

	public void setTargetReplyId(String targetReplyId) {
		this.targetReplyId = targetReplyId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUploadText() {
		return uploadText;
	}

	public void setUploadText(String uploadText) {
		this.uploadText = uploadText;
	}
}
