package com.miravex.autohome.common.Exception;

/**
 * 带错误码的异常基类
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	public BaseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public BaseException(int code, String message, Throwable throwable) {
		super(message, throwable);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
