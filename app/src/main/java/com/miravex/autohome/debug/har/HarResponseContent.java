package com.miravex.autohome.debug.har;

/**
 * HAR 响应的内容：大小、类型和正文
 */
public class HarResponseContent {
	private String size;
	private String mimeType;
	private String text;

	public void setSize(String size) {
		this.size = size;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setText(String text) {
		this.text = text;
	}
}
