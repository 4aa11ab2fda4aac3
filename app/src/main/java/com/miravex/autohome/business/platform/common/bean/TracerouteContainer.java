package com.miravex.autohome.business.platform.common.bean;

/**
 * One hop of a traceroute: the address that answered and the time it took.
 */
public class TracerouteContainer {
	private String ip;
	private String elapsedTime;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
}
