/*
 * Pairs an authorization string with two FavoriteUpParamEntity lists, serieslist and speclist,
 * using the same element type as PushClubNewsPostsParamEntity; both lists stay null until set.
 */
package com.miravex.autohome.business.user.owner.bean;

import java.util.ArrayList;

/**
 * 推送车系和车型数据实体
 */
public class PushSeriesSpecParamEntity
{
	private String authorization; // 用户授权码
	/**
	 * Has no default value, so a caller that sets only speclist leaves this one null.
	 */
	private ArrayList<FavoriteUpParamEntity> serieslist;
	private ArrayList<FavoriteUpParamEntity> speclist;

	public String getAuthorization()
	{
		return authorization;
	}

	public void setAuthorization(String authorization)
	{
		this.authorization = authorization;
	}

	public ArrayList<FavoriteUpParamEntity> getSerieslist()
	{
		return serieslist;
	}

	public void setSerieslist(ArrayList<FavoriteUpParamEntity> serieslist)
	{
		this.serieslist = serieslist;
	}

	public ArrayList<FavoriteUpParamEntity> getSpeclist()
	{
		return speclist;
	}

	public void setSpeclist(ArrayList<FavoriteUpParamEntity> speclist)
	{
		this.speclist = speclist;
	}

}
