/*
 * Carries one feedback record with its reply status and times, plus image URLs that are gathered
 * one at a time through addImageUrl.
 */
package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

/**
 * 意见反馈实体
 */
public class FeedbackEntity
{
	private int id;//反馈ID
	private String feedcontent;//反馈内容
	private String answercontent;//回复内容
	private int isanswer;//是否回复(0未回复；1回复)
	private String answertime;//回复时间
	private String feedtime;//反馈时间
	private ArrayList<String> imageUrls ;//图片路径
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getFeedcontent()
	{
		return feedcontent;
	}
	public void setFeedcontent(String feedcontent)
	{
		this.feedcontent = feedcontent;
	}
	public String getAnswercontent()
	{
		return answercontent;
	}
	public void setAnswercontent(String answercontent)
	{
		this.answercontent = answercontent;
	}
	public int getIsanswer()
	{
		return isanswer;
	}
	public void setIsanswer(int isanswer)
	{
		this.isanswer = isanswer;
	}
	public String getAnswertime()
	{
		return answertime;
	}
	public void setAnswertime(String answertime)
	{
		this.answertime = answertime;
	}
	public String getFeedtime()
	{
		return feedtime;
	}
	public void setFeedtime(String feedtime)
	{
		this.feedtime = feedtime;
	}
	/**
	 * Returns the live list, or null if addImageUrl was never called, since nothing creates the
	 * list earlier; changes made through the returned list show up in this object.
	 */
	public ArrayList<String> getImageUrls()
	{
		return imageUrls;
	}
	public void addImageUrl(String imageUrl)
	{
		// Creates the list on first use with room for four entries; later calls append, and
		// duplicate URLs are kept.
		if(null == imageUrls)
		{
			imageUrls = new ArrayList<String>(4);
		}
		
		imageUrls.add(imageUrl);
	}
}
