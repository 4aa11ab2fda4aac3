/*
 * Mutable holder for one video item's playback address, click address, image address and thumbnail
 * address, all null until set.
 */
package com.miravex.autohome.common.bean;

public class VideoPlayerEntity {

	private String VideoUrl;
	
	private String clickVideoUrl;
	
	private String imgUrl;
	
	private String contents_thurl;

	public String getContents_thurl() {
		return contents_thurl;
	}

	public void setContents_thurl(String contents_thurl) {
		this.contents_thurl = contents_thurl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	/**
	 * Stores the value in the capitalised VideoUrl field, the only field whose name differs from
	 * its accessor pair.
	 */
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public String getClickVideoUrl() {
		return clickVideoUrl;
	}

	public void setClickVideoUrl(String clickVideoUrl) {
		this.clickVideoUrl = clickVideoUrl;
	} 
}
