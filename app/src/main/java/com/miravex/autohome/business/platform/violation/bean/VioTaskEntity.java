/*
 * Holds one task's data: task, car and city ids, a step number, a city name, post data, an auth
 * image, host and port, a verify code, agent data and auth info. It is plain state with no logic
 * and does not implement Serializable.
 */
package com.miravex.autohome.business.platform.violation.bean;

public class VioTaskEntity {
	private int taskid;
	private int carid;
	private int cityid;
	private int step;
	/**
	 * cityname has a setter but no getter in this class.
	 */
	private String cityname, postdada;
	private String authimage, host,verifycode,agentdata;
	/**
	 * port is an int that stays 0 until setPort is called.
	 */
	private int port;
	private String authinfo;
	
	public String getVerifycode()
	{
		return verifycode;
	}

	public void setVerifycode(String verifycode)
	{
		this.verifycode = verifycode;
	}

	public String getAgentdata()
	{
		return agentdata;
	}

	public void setAgentdata(String agentdata)
	{
		this.agentdata = agentdata;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public int getCarid() {
		return carid;
	}

	public void setCarid(int carid) {
		this.carid = carid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getPostdada() {
		return postdada;
	}

	public void setPostdada(String postdada) {
		this.postdada = postdada;
	}

	public String getAuthimage() {
		return authimage;
	}

	/**
	 * Stores the given string as is; nothing is decoded or checked here.
	 */
	public void setAuthimage(String string) {
		this.authimage = string;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAuthinfo() {
		return authinfo;
	}

	public void setAuthinfo(String authinfo) {
		this.authinfo = authinfo;
	}
}
