/*
 * Carries a car id and a city group list that starts empty, not null.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VioQueryParamEntity implements Serializable {
	public int carid;
	public ArrayList<VioCityGroupEntity> cityGroupList = new ArrayList<VioCityGroupEntity>();
}
