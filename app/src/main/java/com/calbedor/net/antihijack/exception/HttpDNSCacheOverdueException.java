/*
 * Marker subtype of MakeStrategyRequestFailException, so callers can catch this cause alone or
 * through its parent.
 */
package com.calbedor.net.antihijack.exception;

public class HttpDNSCacheOverdueException extends MakeStrategyRequestFailException {

	private static final long serialVersionUID = -6535081460455723477L;

}
