/*
 * Serializable base for topic parts that holds a topic id, starting at 0 until set.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;

public class NewTopicParent implements Serializable{
	private static final long serialVersionUID = 1L;
	private int topicid=0;
	public int getTopicid() {
		return topicid;
	}
	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}
}
