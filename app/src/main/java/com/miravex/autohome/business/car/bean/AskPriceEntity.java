/*
 * Holds a list of SpecForAskPriceEntity items behind a getter and setter; the list is null until
 * it is set.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

public class AskPriceEntity
{
	ArrayList<SpecForAskPriceEntity> specList;

	public ArrayList<SpecForAskPriceEntity> getSpecList()
	{
		return specList;
	}

	public void setSpecList(ArrayList<SpecForAskPriceEntity> specList)
	{
		this.specList = specList;
	}
}
