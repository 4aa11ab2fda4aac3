/*
 * A comparison header holding a description and a second legend line, extending BaseEntity.
 */
package com.miravex.autohome.business.car.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class CompareHeaderEntity extends BaseEntity
{
	private String Desc;
	/**
	 * The header's second line (the legend of the config marks).
	 */
	private String Desc2;

	public String getDesc()
	{
		return Desc;
	}

	public void setDesc(String desc)
	{
		Desc = desc;
	}

	public void setDesc2(String desc2)
	{
		Desc2 = desc2;
	}

	/**
	 * Of its three arguments, only desc is stored here.
	 */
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
