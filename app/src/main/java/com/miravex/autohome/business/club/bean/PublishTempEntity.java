/*
 * Serializable holder for the PublishEntity list of a topic draft. The list stays null until
 * setPublishList stores the given reference.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发表话题暂存的对象
 * 
 */
public class PublishTempEntity implements Serializable {

	private ArrayList<PublishEntity> publishList;

	public ArrayList<PublishEntity> getPublishList() {
		return publishList;
	}

	public void setPublishList(ArrayList<PublishEntity> publishList) {
		this.publishList = publishList;
	}

}
