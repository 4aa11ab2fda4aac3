package com.miravex.autohome.business.club.bean;

import java.util.ArrayList;
import java.util.List;

public class TopicImageEntity{

	public int topicType;
	public int total = 0;// 总数量
	public int index = 0;
	/**
	 * The list starts empty rather than null. total and index are never checked against its size.
	 */
	public List<ImageEntity> imageUrlList = new ArrayList<ImageEntity>();

}
