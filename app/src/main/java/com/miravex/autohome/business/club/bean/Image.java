package com.miravex.autohome.business.club.bean;

/**
 * One picture of the phone's media store, by its file path.
 */
public class Image {
	private String path;

	public Image(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
