/*
 * Represents one resolved IP with its host and a suspension flag plus timestamp. IPs marked
 * isLocalDNSIP are exempt from suspension: isSuspended reports false, both mark methods return
 * unchanged, and clone returns null. markSuspended notifies the DNSManager callback on every call,
 * but the message center only on the first suspension. The methods that touch suspension state
 * synchronize on the instance.
 */
package com.calbedor.net.dns.bean;

import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.util.LogUtil;

public class DNSIP {
	
	private final static String TAG = "DNSIP";

	private String ip;
	
	private String host;
	
	private boolean isSuspended = false;
	
	/**
	 * 被暂停的时间
	 */
	private long suspendTime = 0;

	/**
	 * 是否是本地解析ip
	 */
	private boolean isLocalDNSIP = false;
	
	public DNSIP(String ip) {
		this.ip = ip;
	}

	public DNSIP(String ip,String hosts) {
		this.ip = ip;
		this.host = hosts;
	}
	
	public DNSIP(String ip ,boolean isLocalDNSIP) {
		this.ip = ip;
		this.isLocalDNSIP = isLocalDNSIP;
	}
	
	/**
	 * Package-private constructor used by clone to copy the suspension state.
	 */
	DNSIP(String ip, boolean isSuspended, long suspendTime) {
		this.ip = ip;
		this.isSuspended = isSuspended;
		this.suspendTime = suspendTime;
	}

	DNSIP(String ip, boolean isSuspended, long suspendTime,String hosts) {
		this.ip = ip;
		this.isSuspended = isSuspended;
		this.suspendTime = suspendTime;
		this.host=hosts;
	}

	public DNSIP(String ip, boolean isLocalDNSIP, String hosts) {
		this.ip = ip;
		this.isLocalDNSIP = isLocalDNSIP;
		this.host=hosts;
	}
	public String getIP() {
		return ip;
	}
	
	public synchronized boolean isSuspended() {
		if (isLocalDNSIP) {
			LogUtil.w(TAG, "local dns ip");
			return false;
		}
		return isSuspended;
	}
	
	/**
	 * 暂停
	 */
	public synchronized void markSuspended() {
		if (isLocalDNSIP) {
			LogUtil.w(TAG, "local dns ip");
			return;
		}
		// The previous flag is captured before it is overwritten, so the message center fires only
		// on a false-to-true change. The timestamp and the callback still update on every call.
		boolean isSuspended = this.isSuspended;
		this.isSuspended = true;
		suspendTime = System.currentTimeMillis();
		if (DNSManager.getInstance().getDNSManagerCallback() != null) {
			DNSManager.getInstance().getDNSManagerCallback().onDSNIPMarkSuspended(this);
		}
		if (!isSuspended) {
			// 首次被标记为暂停的ip才会发出暂停事件
			DNSManager.getInstance().getDNSIPMessageCenter().onSuspendedIP(this);
		}
	}
	
	/**
	 * 暂停，但不发出消息
	 */
	public synchronized void markSilenceSuspended() {
		if (isLocalDNSIP) {
			LogUtil.w(TAG, "markSilenceSuspended local dns ip");
			return;
		}
		this.isSuspended = true;
		suspendTime = System.currentTimeMillis();
	}
	
	@Override
	public synchronized DNSIP clone() {
		if (isLocalDNSIP) {
			LogUtil.w(TAG, "local dns ip");
			return null;
		}
		return new DNSIP(ip, isSuspended, suspendTime,host);
	}

	public boolean isLocalDNSIP() {
		return isLocalDNSIP;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}
