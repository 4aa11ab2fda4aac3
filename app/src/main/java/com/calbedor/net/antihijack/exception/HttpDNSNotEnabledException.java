/*
 * Marker subtype of MakeStrategyRequestFailException; catching the parent type also catches this
 * one.
 */
package com.calbedor.net.antihijack.exception;

public class HttpDNSNotEnabledException extends MakeStrategyRequestFailException {

	private static final long serialVersionUID = -516680255156941877L;

}
