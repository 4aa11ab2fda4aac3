/*
 * Adds a list of ThirdPlatEntity to the common result fields; the list starts empty, so getList
 * returns non-null unless setList was given null.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

import java.util.ArrayList;
import java.util.List;

public class ThirdPlatResultEntity extends CommonResultEntity
{
	private List<ThirdPlatEntity> list = new ArrayList<ThirdPlatEntity>();

	public List<ThirdPlatEntity> getList()
	{
		return list;
	}

	public void setList(List<ThirdPlatEntity> list)
	{
		this.list = list;
	}
}
