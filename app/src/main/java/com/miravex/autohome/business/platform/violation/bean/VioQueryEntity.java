/*
 * Bundles, for one car id, a return code and message with its violations, code list and city
 * groups.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;
import java.util.List;

public class VioQueryEntity implements Serializable {

	public int carid;
	public int carReturnCode;
	public String carReturnMsg;
	public List<VioViolationEntity> violationList;
	public VioCodeList codeList;
	public List<VioCityGroupEntity> cityGroupList;
	
}
