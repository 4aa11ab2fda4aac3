/*
 * Network failure exception that carries a numeric code and a message, and optionally a cause,
 * passed straight to BaseException.
 */
package com.miravex.autohome.common.Exception;

public class NetException extends BaseException {

	public NetException(int code, String message) {
		super(code, message);
	}

	public NetException(int code, String message, Throwable throwable) {
		super(code, message, throwable);
	}
}
