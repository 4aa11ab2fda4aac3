package com.miravex.autohome.common.Exception;

/**
 * 接口异常：请求失败（-20000）、解析失败（-20002）或服务端返回的非 0 返回码。与
 * com.calbedor.mainlib.common.net.ApiException 是同一个类，这里沿用本包的名字，所以旧页面的
 * loadData() 可以抛出它
 */
public class ApiException extends com.calbedor.mainlib.common.net.ApiException {

	private static final long serialVersionUID = 1L;

	public ApiException(int code) {
		super(code, null, null);
	}

	public ApiException(int code, String message) {
		super(code, message, null);
	}

	public ApiException(int code, String message, Throwable throwable) {
		super(code, message, throwable);
	}

	/**
	 * detail 为日志用的说明，异常信息取 message
	 */
	public ApiException(int code, String message, String detail, Throwable throwable) {
		super(code, message, throwable);
	}
}
