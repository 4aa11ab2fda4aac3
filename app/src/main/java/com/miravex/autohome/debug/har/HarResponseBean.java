package com.miravex.autohome.debug.har;

import java.util.List;

/**
 * HAR 条目的响应：状态码、协议版本、响应头、内容，另带错误类型和错误详情
 */
public class HarResponseBean {
	private String status;
	private String httpVersion;
	private List<HarUtil.HarHeader> headers;
	private HarResponseContent content;
	private String _errorType;
	private String _errorInfo;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setHttpVersion(String httpVersion) {
		this.httpVersion = httpVersion;
	}

	public void setHeaders(List<HarUtil.HarHeader> headers) {
		this.headers = headers;
	}

	public void setContent(HarResponseContent content) {
		this.content = content;
	}

	public void set_errorType(String errorType) {
		this._errorType = errorType;
	}

	public void set_errorInfo(String errorInfo) {
		this._errorInfo = errorInfo;
	}
}
