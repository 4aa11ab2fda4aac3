/*
 * Plain holder for the notification-guide popup: a background image, texts for its left and right
 * buttons, and two day counts, all exposed through getters and setters.
 */
package com.miravex.autohome.business.popup.bean;

/**
 * 
 * @Title: NotifyConfigBean.java
 * @Description: 通知提醒引导天数
 * 
 */
public class NotifyConfigBean {
	private String backgroundimage; // 背景图地址
	private String rightbuttontext; // 右侧按钮文案
	private String leftbuttontext; // 左侧按钮文案
	/**
	 * Unlike the String day count in LoginSignConfig, both day counts here are ints and read as 0
	 * when never set.
	 */
	private int notshownday;
	private int notrunday;

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public void setBackgroundimage(String backgroundimage) {
		this.backgroundimage = backgroundimage;
	}

	public String getRightbuttontext() {
		return rightbuttontext;
	}

	public void setRightbuttontext(String rightbuttontext) {
		this.rightbuttontext = rightbuttontext;
	}

	public String getLeftbuttontext() {
		return leftbuttontext;
	}

	public void setLeftbuttontext(String leftbuttontext) {
		this.leftbuttontext = leftbuttontext;
	}

	public int getNotshownday() {
		return notshownday;
	}

	public void setNotshownday(int notshownday) {
		this.notshownday = notshownday;
	}

	public int getNotrunday() {
		return notrunday;
	}

	public void setNotrunday(int notrunday) {
		this.notrunday = notrunday;
	}
}
