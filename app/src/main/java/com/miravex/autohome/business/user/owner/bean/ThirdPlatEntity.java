package com.miravex.autohome.business.user.owner.bean;

public class ThirdPlatEntity {
	private int id;
	private String originalid;
	private int relativetype;
	private String token;
	private int userid;
	private String username;

	public void setId(int id) {
		this.id = id;
	}

	public void setOriginalid(String originalid) {
		this.originalid = originalid;
	}

	public int getRelativetype() {
		return relativetype;
	}

	public void setRelativetype(int relativetype) {
		this.relativetype = relativetype;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
