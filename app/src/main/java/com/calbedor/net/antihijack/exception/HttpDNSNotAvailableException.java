/*
 * Marker subtype of MakeStrategyRequestFailException that names a single failure cause; it carries
 * no extra data.
 */
package com.calbedor.net.antihijack.exception;

public class HttpDNSNotAvailableException extends MakeStrategyRequestFailException {

	private static final long serialVersionUID = -6929134175802291267L;

}
