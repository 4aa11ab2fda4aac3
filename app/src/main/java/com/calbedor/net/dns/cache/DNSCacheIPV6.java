/*
 * Adds only a private log tag and inherits all storage and locking from DNSCache.
 */
package com.calbedor.net.dns.cache;

public class DNSCacheIPV6 extends DNSCache {
	
	private static final String TAG = "IPV6_DNSCache";
	
}
