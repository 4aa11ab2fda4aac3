/*
 * Holds a success code, message, cache value and one NewsImageEntity.
 */
package com.miravex.autohome.business.article.bean;

public class NewsImageDataResult {

	public int success;
	public String message;
	public int cache;

	public NewsImageEntity newsImageEntity = new NewsImageEntity();

}
