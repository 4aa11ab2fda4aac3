/*
 * Groups, on top of BaseResult, one car with its violations, a VioCodeList, city groups and a list
 * of VioTaskEntity; every field is public and null until assigned.
 */
package com.miravex.autohome.business.platform.violation.bean;

import com.miravex.autohome.business.platform.common.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class VioAddCarResult extends BaseResult {
	public VioCarEntity carEntity;
	public List<VioViolationEntity> violationList;
	public VioCodeList codeList;
	public List<VioCityGroupEntity> cityGroupList;
	public ArrayList<VioTaskEntity> taskList;
}
