/*
 * Serializable container for a topic to publish. It holds a main part with title, member and board
 * data, an extension with location data, and an ordered list of content cards. Getters return the
 * stored objects themselves, and the card list stays null until setTopiccards is called.
 */
package com.miravex.autohome.business.club.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewPublishTopic implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<NewTopicCard> topiccards;
	private NewTopicMain topicmain;
	private NewTopicext topicext;
	
	public NewTopicMain getTopicmain() {
		return topicmain;
	}

	public void setTopicmain(NewTopicMain topicmain) {
		this.topicmain = topicmain;
	}

	public NewTopicext getTopicext() {
		return topicext;
	}

	public void setTopicext(NewTopicext topicext) {
		this.topicext = topicext;
	}

	public ArrayList<NewTopicCard> getTopiccards() {
		return topiccards;
	}

	public void setTopiccards(ArrayList<NewTopicCard> topiccards) {
		this.topiccards = topiccards;
	}
}
