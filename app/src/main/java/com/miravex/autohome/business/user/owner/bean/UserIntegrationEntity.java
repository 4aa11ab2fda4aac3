/*
 * Serializable bean carrying a return code and message plus three integer values (objid,
 * totalintegration, integration), each read and written through plain getters and setters with no
 * checks.
 */
package com.miravex.autohome.business.user.owner.bean;

import java.io.Serializable;

public class UserIntegrationEntity implements Serializable {

	/**
	 * Fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible; change it only when that compatibility is meant to break.
	 */
	private static final long serialVersionUID = 5559323171170548972L;
	
	private int returncode;
	
	private String message;
	
	public int getReturncode() {
		return returncode;
	}
	
	private int objid;
	
	private int totalintegration;
	
	private int integration;
	
	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public int getObjid() {
		return objid;
	}

	public void setObjid(int objid) {
		this.objid = objid;
	}

	public int getTotalintegration() {
		return totalintegration;
	}

	public void setTotalintegration(int totalintegration) {
		this.totalintegration = totalintegration;
	}

	public int getIntegration() {
		return integration;
	}

	public void setIntegration(int integration) {
		this.integration = integration;
	}
}
