/*
 * Collects shared constants for the log system: display labels for each network type and the fixed
 * endpoint addresses used to fetch config and server time and to upload ANR, block, trace and
 * performance logs.
 */
package com.miravex.autohome.logsystem.common;

public class Constant {

	//网络类型
	public static final String NETTYPE_NO_NETWORK 	= "无网络";
	public static final String NETTYPE_UNKNOWN 		= "未知";
	public static final String NETTYPE_WIFI 		= "WIFI";
	public static final String NETTYPE_2G 			= "2G";
	public static final String NETTYPE_3G 			= "3G";
	public static final String NETTYPE_4G 			= "4G";
	public static final String NETTYPE_5G 			= "5G";
	
	//user_agent
	public static String USER_AGENT = null;
	
	public static final String CONFIG_BASE_URL = "https://common.example/comm_v1.0.0/applog/config.ashx";
	public static final String TIMESTAMP_BASE_PATH = "/mobile/timestamp.ashx";
	/**
	 * Built from the same host prefix plus TIMESTAMP_BASE_PATH, so the path is also available on
	 * its own.
	 */
	public static final String TIMESTAMP_BASE_URL = "https://common.example/comm_v1.0.0" + TIMESTAMP_BASE_PATH;
	public static final String ANR_LOG_BASE_URL = "https://logapi.example/app/analyze/anr";
	public static final String BLOCK_LOG_BASE_URL = "https://logapi.example/imgapp/anblock ";
	/**
	 * LOG_BASE_URL and ERROR_LOG_BASE_URL differ only by the 1_0 path segment; ANALYSIS_BASE_URL
	 * and PERFORMANCE_LOG_BASE_URL below differ the same way.
	 */
	public static final String LOG_BASE_URL = "https://logapi.example/app/1_0/analyze/trace";
	public static final String ERROR_LOG_BASE_URL = "https://logapi.example/app/analyze/trace";
	public static final String ANALYSIS_BASE_URL = "https://logapi.example/app/1_0/analyze/performance";
	public static final String PERFORMANCE_LOG_BASE_URL = "https://logapi.example/app/analyze/performance";
	

}
