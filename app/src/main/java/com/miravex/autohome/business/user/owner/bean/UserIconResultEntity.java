package com.miravex.autohome.business.user.owner.bean;

public class UserIconResultEntity {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
