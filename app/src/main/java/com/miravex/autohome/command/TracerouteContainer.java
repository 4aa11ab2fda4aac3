package com.miravex.autohome.command;

/**
 * traceroute 的一跳：主机名、ip、耗时，以及该跳是否有应答
 */
public class TracerouteContainer {

	private String hostname;
	private String ip;
	private String elapsedTime;
	private boolean isSuccessful;

	public TracerouteContainer() {
	}

	public TracerouteContainer(String hostname, String ip, float elapsedTime, boolean isSuccessful) {
		this.hostname = hostname;
		this.ip = ip;
		this.elapsedTime = String.valueOf(elapsedTime);
		this.isSuccessful = isSuccessful;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public String toJsonFormat() {
		return "{hostname:'" + hostname + "',ip:'" + ip + "',time:'" + elapsedTime + "',success:'" + isSuccessful + "'}";
	}
}
