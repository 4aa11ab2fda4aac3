/*
 * Bundles an authorization string with six favorites lists of FavoriteUpParamEntity, one for each
 * category named on the fields. Every list is null until its setter runs, so a category that is
 * never set stays null rather than empty. All six lists share one element type, so nothing in this
 * class ties an entry to a particular list.
 */
package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

/**
 * 推送论坛、车友会、文章、视频、口碑、说客收藏数据实体
 */
public class PushClubNewsPostsParamEntity
{
	/**
	 * Plain string supplied by the caller; this class does not check or format it.
	 */
	private String authorization;// 用户授权码
	private ArrayList<FavoriteUpParamEntity> bbslist;// 论坛
	private ArrayList<FavoriteUpParamEntity> topiclist;// 车友会
	private ArrayList<FavoriteUpParamEntity> articlelist;// 文章
	private ArrayList<FavoriteUpParamEntity> videolist;// 视频
	private ArrayList<FavoriteUpParamEntity> koubeilist;// 口碑
	private ArrayList<FavoriteUpParamEntity> shuokelist;// 说客

	public String getAuthorization()
	{
		return authorization;
	}

	public void setAuthorization(String authorization)
	{
		this.authorization = authorization;
	}

	/**
	 * Returns the list held by reference, so changes made to it after setBbslist are seen here;
	 * the other five getters behave the same way.
	 */
	public ArrayList<FavoriteUpParamEntity> getBbslist()
	{
		return bbslist;
	}

	public void setBbslist(ArrayList<FavoriteUpParamEntity> bbslist)
	{
		this.bbslist = bbslist;
	}

	public ArrayList<FavoriteUpParamEntity> getTopiclist()
	{
		return topiclist;
	}

	public void setTopiclist(ArrayList<FavoriteUpParamEntity> topiclist)
	{
		this.topiclist = topiclist;
	}

	public ArrayList<FavoriteUpParamEntity> getArticlelist()
	{
		return articlelist;
	}

	public void setArticlelist(ArrayList<FavoriteUpParamEntity> articlelist)
	{
		this.articlelist = articlelist;
	}

	public ArrayList<FavoriteUpParamEntity> getVideolist()
	{
		return videolist;
	}

	public void setVideolist(ArrayList<FavoriteUpParamEntity> videolist)
	{
		this.videolist = videolist;
	}

	public ArrayList<FavoriteUpParamEntity> getKoubeilist()
	{
		return koubeilist;
	}

	public void setKoubeilist(ArrayList<FavoriteUpParamEntity> koubeilist)
	{
		this.koubeilist = koubeilist;
	}

	public ArrayList<FavoriteUpParamEntity> getShuokelist()
	{
		return shuokelist;
	}

	public void setShuokelist(ArrayList<FavoriteUpParamEntity> shuokelist)
	{
		this.shuokelist = shuokelist;
	}

}
