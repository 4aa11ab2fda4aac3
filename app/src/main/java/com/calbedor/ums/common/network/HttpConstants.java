/*
 * Header name keys for cache-control and expires, in lower case.
 */
package com.calbedor.ums.common.network;

public class HttpConstants {

	/** 缓存key */
	public static final String CACHE_CONTROL = "cache-control";

	/** 失效时间key */
	public static final String EXPIRES = "expires";

}
