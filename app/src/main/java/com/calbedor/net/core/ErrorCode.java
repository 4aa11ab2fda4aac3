package com.calbedor.net.core;

public interface ErrorCode {
	static final int CACHE_MISS = -1;
	static final int NET_NETWORK_ERROR = -2;
	static final int NET_TIMEOUT = -3;
	static final int NET_SERVER_ERROR = -4;
	static final int PARSE_ERROR = -5;
	/**
	 * NET_UNKNOWN has its own code, distinct from NET_SERVER_ERROR, so comparing against these
	 * codes tells them apart.
	 */
	static final int NET_UNKNOWN = -6;
}
