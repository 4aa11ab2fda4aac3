package com.calbedor.net.core;

public interface ErrorCode {
	static final int CACHE_MISS = -1;
	static final int NET_NETWORK_ERROR = -2;
	static final int NET_TIMEOUT = -3;
	static final int NET_SERVER_ERROR = -4;
	static final int PARSE_ERROR = -5;
	/**
	 * NET_UNKNOWN and NET_SERVER_ERROR are both -4, so comparing against these codes cannot tell
	 * them apart.
	 */
	static final int NET_UNKNOWN = -4;
}
