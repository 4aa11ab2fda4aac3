/*
 * Holds a list of MyCarEntity on top of BaseResult. The list starts empty, has no setter and is
 * never null, and the getter hands out the live list for callers to fill.
 */
package com.miravex.autohome.business.platform.garage.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class OwnerMyCarListResult extends BaseResult{
	private List<MyCarEntity> mList=new ArrayList<MyCarEntity>();
	
	public List<MyCarEntity> getmList() {
		return mList;
	}

}
