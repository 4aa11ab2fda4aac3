/*
 * Holds the settings used to open a video page: video id, night mode, page flag, screen width,
 * font size mode, news type and update time, each behind a plain getter and setter that store
 * values unchecked.
 */
package com.miravex.autohome.business.article.bean;

public class VideoPageParams {

	private int videoId;
	private int isNightMode;
	private int isShowPage;
	private int screenWidth;
	private int fontSizeMode;
	/**
	 * Has no initializer, so updateTime is null until set, unlike the empty-string default in
	 * PersuaderPageParams; callers reading it must allow for null.
	 */
	private String updateTime;
	private int newstype = 0; // 新闻类型（0：图文，1：视频，2：专消库，3：专题）,在aps中。

	public int getFontSizeMode() {
		return fontSizeMode;
	}

	public void setFontSizeMode(int fontSizeMode) {
		this.fontSizeMode = fontSizeMode;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getIsNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(int isNightMode) {
		this.isNightMode = isNightMode;
	}

	public int getIsShowPage() {
		return isShowPage;
	}

	public void setIsShowPage(int isShowPage) {
		this.isShowPage = isShowPage;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getNewstype() {
		return newstype;
	}

	public void setNewstype(int newstype) {
		this.newstype = newstype;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
