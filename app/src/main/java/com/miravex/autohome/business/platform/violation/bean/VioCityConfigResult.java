/*
 * Holds city configuration as letter-keyed sections of VioProvinceEntity, plus a list of province
 * ids that starts empty, not null.
 */
package com.miravex.autohome.business.platform.violation.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class VioCityConfigResult extends BaseResult {

	public List<VioProvinceListSection<VioProvinceEntity>> mList;
	public List<Integer> singleProvinceIdList = new ArrayList<Integer>();
	
}
