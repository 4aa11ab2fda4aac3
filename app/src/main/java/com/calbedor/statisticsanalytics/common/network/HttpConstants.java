/*
 * Shared lowercase names of the HTTP caching headers Cache-Control and Expires.
 */
package com.calbedor.statisticsanalytics.common.network;

public class HttpConstants {
	public static final String CACHE_CONTROL = "cache-control";
	public static final String EXPIRES = "expires";
}
