package com.miravex.autohome.business.club.bean;

import java.util.List;

/**
 * One upload job of the post queue: what kind of post it is, the draft it comes from, its items
 * and, for a reply, the forum, topic and reply it answers.
 */
public class FileUploader {
	private int type;
	private String draftId;
	private List<PublishEntity> imageAndTextList;
	private NewPublishTopic mNewPublishTopic;
	private String bbsId;
	private String topicId;
	private String targetreplyid;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDraftId() {
		return draftId;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}

	public List<PublishEntity> getImageAndTextList() {
		return imageAndTextList;
	}

	public void setImageAndTextList(List<PublishEntity> imageAndTextList) {
		this.imageAndTextList = imageAndTextList;
	}

	public NewPublishTopic getmNewPublishTopic() {
		return mNewPublishTopic;
	}

	public void setmNewPublishTopic(NewPublishTopic mNewPublishTopic) {
		this.mNewPublishTopic = mNewPublishTopic;
	}

	public String getBbsId() {
		return bbsId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTargetreplyid() {
		return targetreplyid;
	}

	public void setTargetreplyid(String targetreplyid) {
		this.targetreplyid = targetreplyid;
	}
}
