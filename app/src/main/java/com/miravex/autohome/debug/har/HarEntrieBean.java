/*
 * Holds one captured HTTP exchange: its request and response beans, start time, duration and
 * server address, all stored as plain fields through getters and setters.
 */
package com.miravex.autohome.debug.har;

/*
 * http 请求所有的数据都封装成json
 */
public class HarEntrieBean {
	/**
	 * Both the start time and the duration are kept as strings, so the code that sets them picks
	 * their format.
	 */
	private String startedDateTime;
	private String time;
	/**
	 * The field and its accessors share the spelling requrst, so code reading this bean must use
	 * getRequrst.
	 */
	private HarRequestBean requrst;
	private HarResponseBean response;
	private String serverIPAddress;

	public String getStartedDateTime() {
		return startedDateTime;
	}

	public void setStartedDateTime(String startedDateTime) {
		this.startedDateTime = startedDateTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public HarRequestBean getRequrst() {
		return requrst;
	}

	public void setRequrst(HarRequestBean requrst) {
		this.requrst = requrst;
	}

	public HarResponseBean getResponse() {
		return response;
	}

	public void setResponse(HarResponseBean response) {
		this.response = response;
	}

	public String getServerIPAddress() {
		return serverIPAddress;
	}

	public void setServerIPAddress(String serverIPAddress) {
		this.serverIPAddress = serverIPAddress;
	}

}
