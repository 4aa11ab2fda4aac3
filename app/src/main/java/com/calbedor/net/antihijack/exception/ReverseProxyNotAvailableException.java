/*
 * Marker subtype of MakeStrategyRequestFailException; it carries no data beyond the exception type
 * itself.
 */
package com.calbedor.net.antihijack.exception;

public class ReverseProxyNotAvailableException extends MakeStrategyRequestFailException {

	private static final long serialVersionUID = -5955475887327392458L;

}
