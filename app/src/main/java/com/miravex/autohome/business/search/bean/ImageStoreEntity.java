/*
 * Pairs a title, empty by default, with an ImageEntity list that starts empty and has no setter,
 * so the list changes only through the object getImgs returns.
 */
package com.miravex.autohome.business.search.bean;

import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.common.bean.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ImageStoreEntity extends BaseEntity
{
	private List<ImageEntity> imgs = new ArrayList<ImageEntity>();
	private String titleName = "";

	public List<ImageEntity> getImgs()
	{
		return imgs;
	}

	public String getTitleName()
	{
		return titleName;
	}

	public void setTitleName(String titleName)
	{
		this.titleName = titleName;
	}
}
