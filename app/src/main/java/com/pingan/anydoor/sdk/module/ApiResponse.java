/*
 * Carries the code, message and body strings that JsonParser.parseResponse copies out of a reply's
 * JSON.
 */
package com.pingan.anydoor.sdk.module;

/**
 * API接口统一返回对象
 */
public class ApiResponse {

	/** 响应错误码 **/
	public String code;

	/** 响应内容 **/
	public String message;

	/** 响应主体 **/
	public String body;

	@Override
	public String toString() {
		// Only code and message are quoted, so a JSON body stays readable as raw text.
		return "code='" + code + '\'' + ", message='" + message + '\'' + ", body=" + body;
	}
}
