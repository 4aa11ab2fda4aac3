package com.miravex.autohome.business.club.bean;

public class UploadTokenEntity {
	private int deadLine;
	private String fileKey;
	private int pkId;
	private int spId;
	private String token;
	private int uploadMode;
	private String uploadUrl;
	private String videoUrl;

	public void setDeadLine(int deadLine) {
		this.deadLine = deadLine;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public void setSpId(int spId) {
		this.spId = spId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUploadMode(int uploadMode) {
		this.uploadMode = uploadMode;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
