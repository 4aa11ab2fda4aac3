package com.miravex.autohome.business.car.bean;

public class SpecKoubeiEntity {
	private int auth;
	private String content;
	private int koubeiId;
	private String koubeiName;
	private int koubeiType;
	private String postTime;
	private String seriesName;
	private String specName;
	private int userId;
	private String userName;
	private String userPic;

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getKoubeiId() {
		return koubeiId;
	}

	public void setKoubeiId(int koubeiId) {
		this.koubeiId = koubeiId;
	}

	public void setKoubeiName(String koubeiName) {
		this.koubeiName = koubeiName;
	}

	public int getKoubeiType() {
		return koubeiType;
	}

	public void setKoubeiType(int koubeiType) {
		this.koubeiType = koubeiType;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}
