package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;
import java.util.List;

public class KoubeiSeriesSpecListEntity {
	private int helpfulcount;
	private int isauth;
	private int koubeiid;
	private String posttime;
	private int specId;
	private String specname;
	private int userId;
	private String userImage;
	private String username;
	private int viewcount;
	private List<KoubeiContentEntity> contents = new ArrayList<KoubeiContentEntity>();
	private List<KoubeiMedalEntity> medals = new ArrayList<KoubeiMedalEntity>();
	private List<String> piclist = new ArrayList<String>();

	public int getHelpfulcount() {
		return helpfulcount;
	}

	public void setHelpfulcount(int helpfulcount) {
		this.helpfulcount = helpfulcount;
	}

	public int getIsauth() {
		return isauth;
	}

	public void setIsauth(int isauth) {
		this.isauth = isauth;
	}

	public int getKoubeiid() {
		return koubeiid;
	}

	public void setKoubeiid(int koubeiid) {
		this.koubeiid = koubeiid;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public List<KoubeiContentEntity> getContents() {
		return contents;
	}

	public List<KoubeiMedalEntity> getMedals() {
		return medals;
	}

	public List<String> getPiclist() {
		return piclist;
	}
}
