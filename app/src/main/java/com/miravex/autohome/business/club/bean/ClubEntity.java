package com.miravex.autohome.business.club.bean;

import com.miravex.autohome.common.bean.BaseEntity;

/**
 * A forum (club): its id, name and type, with the search and history details.
 */
public class ClubEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private int bbsId;
	private String bbsName;
	private String bbsType;
	private boolean favorite;
	private String firstLetter;
	private String imgUrl;
	private int topicCount;
	private int type;
	private String timeStamp;

	public int getBbsId() {
		return bbsId;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public String getBbsName() {
		return bbsName;
	}

	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}

	public String getBbsType() {
		return bbsType;
	}

	public void setBbsType(String bbsType) {
		this.bbsType = bbsType;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
