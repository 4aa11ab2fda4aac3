package com.miravex.autohome.business.article.bean;

public class BulletinPageCommentEntity {
	private String carName;
	private String content;
	private String headPic;
	private int isBusinessauth;
	private int isCarowner;
	private int isSocialize;
	private int userId;
	private String userName;

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public void setIsBusinessauth(int isBusinessauth) {
		this.isBusinessauth = isBusinessauth;
	}

	public void setIsCarowner(int isCarowner) {
		this.isCarowner = isCarowner;
	}

	public void setIsSocialize(int isSocialize) {
		this.isSocialize = isSocialize;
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
}
