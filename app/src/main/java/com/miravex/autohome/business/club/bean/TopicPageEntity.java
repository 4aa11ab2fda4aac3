package com.miravex.autohome.business.club.bean;

public class TopicPageEntity {
	private boolean hasClubVideo;
	private String logoPic;
	private int pageCount;
	private int pageSize;
	private int replyCount;
	private String sharePic;
	private int topicId;

	public boolean isHasClubVideo() {
		return hasClubVideo;
	}

	public void setHasClubVideo(boolean hasClubVideo) {
		this.hasClubVideo = hasClubVideo;
	}

	public String getLogoPic() {
		return logoPic;
	}

	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getSharePic() {
		return sharePic;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
}
