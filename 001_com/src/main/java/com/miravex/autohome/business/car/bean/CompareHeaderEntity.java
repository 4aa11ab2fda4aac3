package com.miravex.autohome.business.car.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class CompareHeaderEntity extends BaseEntity
{
	/**
	 * Null until it is set through the constructor or setDesc.
	 */
	private String Desc;

	public String getDesc()
	{
		return Desc;
	}

	public void setDesc(String desc)
	{
		Desc = desc;
	}

	public CompareHeaderEntity(String name, String desc, int type)
	{
		super();

		Desc = desc;
	}

	public CompareHeaderEntity()
	{
		super();
	}
}
