/*
 * Holds the domain request URL, three header names and a process-wide switch for the DNSPod path,
 * which stays off until setDNSPodEnable(true) is called.
 */
package com.calbedor.net.antihijack;

public class DNSPodConfig {
	
	
	/**
	 * 获取所需domain的地址
	 */
	public static final String DOMAIN_REQUEST_URL = 
			"http://comm.app.api.example/ashx/getappdomainname.json";
	
	/**
	 * These are header names used as keys, not header values.
	 */
	public static final String USER_AGENT = "User-Agent";
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String ACCEPT_CHARSET = "Accept-Charset";
	
	private static boolean isDNSPodEnable = false;
	
	public static void setDNSPodEnable(boolean isEnable){
		isDNSPodEnable = isEnable;
	}
	
	public static boolean isDNSPodEnable(){
		return isDNSPodEnable;
	}

}
