package com.miravex.autohome.business.sale.bean;

public class ActivityEntity {
	private int activityType;
	private String activityUrl;
	private String endDate;
	private String finishDate;
	private String id;
	private String imageUrl;
	private String location;
	private String publishDate;
	private String startDate;
	private String title;
	private String userAttend;

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserAttend() {
		return userAttend;
	}

	public void setUserAttend(String userAttend) {
		this.userAttend = userAttend;
	}
}
