/*
 * Holds the settings used to open a persuader page: screen width, page id, font size, night mode
 * and several flag-style ints. Each field sits behind a plain getter and setter with no checks, so
 * flag values such as the 0 or 1 noted beside isLazyLoad and spMode are kept only by the callers.
 */
package com.miravex.autohome.business.article.bean;

public class PersuaderPageParams {

	private int isShowHtml; // 是否显示代码
	private int screenWidth;//手机屏幕宽度
	private int persuaderId;
	private int isLazyLoad;//是否显示图片，1显示，0不显示
	private int nightMode;
	private int fontSize;
	/**
	 * newstype starts at 0 and updateTime at an empty string, so both hold usable non-null values
	 * before any setter runs; every other int starts at 0.
	 */
	private int newstype = 0; // 新闻类型（0：图文，1：视频，2：专消库，3：专题）,在aps中。
	private String updateTime = "";// 用于专消库
	private int spMode; // 是否是双屏模式（0关1开）

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getPersuaderId() {
		return persuaderId;
	}

	public void setPersuaderId(int persuaderId) {
		this.persuaderId = persuaderId;
	}

	public int getIsLazyLoad() {
		return isLazyLoad;
	}

	public void setIsLazyLoad(int isLazyLoad) {
		this.isLazyLoad = isLazyLoad;
	}

	public int getNightMode() {
		return nightMode;
	}

	public void setNightMode(int nightMode) {
		this.nightMode = nightMode;
	}

	public int getIsShowHtml() {
		return isShowHtml;
	}

	public void setIsShowHtml(int isShowHtml) {
		this.isShowHtml = isShowHtml;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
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

	public int getSpMode() {
		return spMode;
	}

	public void setSpMode(int spMode) {
		this.spMode = spMode;
	}

}
