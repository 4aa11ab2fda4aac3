/*
 * Holds one network speed measurement: request address and time, data size, download time, server,
 * area, operator, network and terminal type, error code and app version. Values go in only through
 * setters and there are no getters, so toString is the one place the shown code reads them back.
 */
package com.miravex.autohome.business.platform.common.bean;

/**
 * 测网速
 */
public class NetSpeedEntity  {  
	private String userid;
	private String requrl;
	/**
	 * Stored as a long, unlike the int size and timing fields.
	 */
	private long reqtime;
	private int datasize;
	private int downloadtime;
	private String serverip;
	private String area;
	private String operator;
	private String nettype;
	private String terminaltype;
	private int errorcode;
	private String appversion;
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setRequrl(String requrl) {
		this.requrl = requrl;
	}
	public void setReqtime(long reqtime) {
		this.reqtime = reqtime;
	}
	public void setDatasize(int datasize) {
		this.datasize = datasize;
	}
	public void setDownloadtime(int downloadtime) {
		this.downloadtime = downloadtime;
	}
	public void setServerip(String serverip) {
		this.serverip = serverip;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setNettype(String nettype) {
		this.nettype = nettype;
	}
	public void setTerminaltype(String terminaltype) {
		this.terminaltype = terminaltype;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
	/**
	 * Lists every field in declaration order inside brackets; unset strings print as null and
	 * unset numbers as 0.
	 */
	@Override
	public String toString() {
		return "NetSpeedEntity [userid=" + userid + ", requrl=" + requrl
				+ ", reqtime=" + reqtime + ", datasize=" + datasize
				+ ", downloadtime=" + downloadtime + ", serverip=" + serverip
				+ ", area=" + area + ", operator=" + operator + ", nettype="
				+ nettype + ", terminaltype=" + terminaltype + ", errorcode="
				+ errorcode + ", appversion=" + appversion + "]";
	}

}
