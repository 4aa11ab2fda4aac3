package com.miravex.autohome.business.club.bean;

//整个resut的结果集
public class TopicImageDataResult {
	public int success;
	public int cache;
	public String message;

	/**
	 * Created eagerly, so this is non-null unless it is reassigned.
	 */
	public TopicImageEntity ImageEntity = new TopicImageEntity();
}
