package com.miravex.autohome.debug.har;

import java.util.List;

/**
 * HAR 请求的 POST 数据：类型、原文和解析出的参数
 */
public class HarPostData {
	private String mimeType;
	private String text;
	private List<HarUtil.HarHeader> params;

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setParams(List<HarUtil.HarHeader> params) {
		this.params = params;
	}
}
