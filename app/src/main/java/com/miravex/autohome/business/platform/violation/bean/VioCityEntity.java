/*
 * Carries one city's settings as plain get/set pairs, with no logic and no defaults beyond Java's
 * false, 0 and null. It stores whether the city is enabled, its id and a parent id, lengths for
 * frame, engine and register numbers, two support ints, a support number string, a login URL, a
 * display name and a separate disabled-city name. Nothing here checks or relates these values, so
 * any range rules must be enforced by whoever fills the object.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;

public class VioCityEntity implements Serializable {
	/**
	 * The accessor for this boolean is getEnable, not isEnable.
	 */
	private boolean enable;
	private String supportnum, loginurl;
	/**
	 * parent holds a second id next to cityid; nothing in this class links the two.
	 */
	private int cityid,parent;
	private int framenumlen, enginenumlen, registernumlen;
	private int support, supportoversize;
	private String name;

	/**
	 * Set and read independently of name and enable.
	 */
	private String disableCityName;


	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getSupportnum() {
		return supportnum;
	}

	public void setSupportnum(String supportnum) {
		this.supportnum = supportnum;
	}

	public String getLoginurl() {
		return loginurl;
	}

	public void setLoginurl(String loginurl) {
		this.loginurl = loginurl;
	}

	public int getRegisternumlen() {
		return registernumlen;
	}

	public void setRegisternumlen(int registernumlen) {
		this.registernumlen = registernumlen;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
	
	public int getFramenumlen() {
		return framenumlen;
	}

	public void setFramenumlen(int framenumlen) {
		this.framenumlen = framenumlen;
	}

	public int getEnginenumlen() {
		return enginenumlen;
	}

	public void setEnginenumlen(int enginenumlen) {
		this.enginenumlen = enginenumlen;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}
	
	public int getSupportoversize() {
		return supportoversize;
	}

	public void setSupportoversize(int supportoversize) {
		this.supportoversize = supportoversize;
	}

	public String getDisableCityName() {
		return disableCityName;
	}

	public void setDisableCityName(String disableCityName) {
		this.disableCityName = disableCityName;
	}
}
