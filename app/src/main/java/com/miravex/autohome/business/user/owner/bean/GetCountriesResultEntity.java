/*
 * Adds a list of CountryEntity to the common result fields; the list starts empty, so getList
 * returns non-null unless setList was given null.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

import java.util.ArrayList;
import java.util.List;

public class GetCountriesResultEntity extends CommonResultEntity
{
	private List<CountryEntity> list =  new ArrayList<CountryEntity>();

	public List<CountryEntity> getList()
	{
		return list;
	}

	public void setList(List<CountryEntity> list)
	{
		this.list = list;
	}
}
