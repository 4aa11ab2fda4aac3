package com.miravex.autohome.debug.har;

import java.util.List;

/**
 * HAR 条目的请求：方法、地址、协议版本、请求头、查询参数、cookie 和 POST 数据
 */
public class HarRequestBean {
	private String method;
	private String url;
	private String httpVersion;
	private List<HarUtil.HarHeader> headers;
	private List<HarUtil.HarHeader> queryString;
	private String cookies;
	private HarPostData postData;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHttpVersion(String httpVersion) {
		this.httpVersion = httpVersion;
	}

	public void setHeaders(List<HarUtil.HarHeader> headers) {
		this.headers = headers;
	}

	public void setQueryString(List<HarUtil.HarHeader> queryString) {
		this.queryString = queryString;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public void setPostData(HarPostData postData) {
		this.postData = postData;
	}
}
