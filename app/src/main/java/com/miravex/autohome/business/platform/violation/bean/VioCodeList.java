/*
 * Pairs a car id with a VioCodeEntity list that starts empty, never null.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VioCodeList implements Serializable{
	public int carid;
	public ArrayList<VioCodeEntity> codeList = new ArrayList<VioCodeEntity>();
}
