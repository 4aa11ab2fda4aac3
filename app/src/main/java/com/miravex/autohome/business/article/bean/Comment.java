package com.miravex.autohome.business.article.bean;

public class Comment {
	private Boolean isadd;
	private String bigPicUrl;
	private String carName;
	private int floor;
	private boolean hotcomment;
	private int id;
	private int isBusinessAuth;
	private int isCarAuth;
	private int isSocialize;
	private int isanchor;
	private String replycontent;
	private String replytime;
	private String smallPicUrl;
	private int sourceUpCount;
	private String sourcecontent;
	private int sourceisanchor;
	private String sourcename;
	private int upCount;
	private String userHead;
	private int userId;
	private String username;

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public boolean isHotcomment() {
		return hotcomment;
	}

	public void setHotcomment(boolean hotcomment) {
		this.hotcomment = hotcomment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsBusinessAuth() {
		return isBusinessAuth;
	}

	public void setIsBusinessAuth(int isBusinessAuth) {
		this.isBusinessAuth = isBusinessAuth;
	}

	public int getIsCarAuth() {
		return isCarAuth;
	}

	public void setIsCarAuth(int isCarAuth) {
		this.isCarAuth = isCarAuth;
	}

	public void setIsSocialize(int isSocialize) {
		this.isSocialize = isSocialize;
	}

	public int getIsanchor() {
		return isanchor;
	}

	public void setIsanchor(int isanchor) {
		this.isanchor = isanchor;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public void setSourceUpCount(int sourceUpCount) {
		this.sourceUpCount = sourceUpCount;
	}

	public String getSourcecontent() {
		return sourcecontent;
	}

	public void setSourcecontent(String sourcecontent) {
		this.sourcecontent = sourcecontent;
	}

	public int getSourceisanchor() {
		return sourceisanchor;
	}

	public void setSourceisanchor(int sourceisanchor) {
		this.sourceisanchor = sourceisanchor;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getIsadd() {
		return isadd;
	}

	public void setIsadd(Boolean isadd) {
		this.isadd = isadd;
	}
}
