/*
 * Serializable record of one DNS service endpoint: its IP, suspend state, last update time, ping
 * interval in seconds and failure count. It has plain getters and setters and no logic.
 */
package com.calbedor.net.antihijack;

import java.io.Serializable;

public class DNSPodBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1465465465132163L;

	/**
	 * DNSPod提供服务的IP地址
	 */
	private String dnsIP;
	
	/**
	 * DNSPod是否暂停使用
	 */
	private boolean isSuspend;
	
	/**
	 * 上次更新时间
	 */
	private long lastUpdate;
	
	/**
	 * Ping命令间隔时间 秒
	 */
	private int pingInSecs;
	
	/**
	 * 失败次数
	 */
	private int failtTimes;

	public String getDnsIP() {
		return dnsIP;
	}

	public void setDnsIP(String dnsIP) {
		this.dnsIP = dnsIP;
	}

	public boolean isSuspend() {
		return isSuspend;
	}

	public void setSuspend(boolean isSuspend) {
		this.isSuspend = isSuspend;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getPingInSecs() {
		return pingInSecs;
	}

	public void setPingInSecs(int pingInSecs) {
		this.pingInSecs = pingInSecs;
	}

	public int getFailtTimes() {
		return failtTimes;
	}

	public void setFailtTimes(int failtTimes) {
		this.failtTimes = failtTimes;
	}
	
}
