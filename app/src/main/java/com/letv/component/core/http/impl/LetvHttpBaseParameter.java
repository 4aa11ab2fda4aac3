/*
 * Base request description: the client joins domain, baseUrl and the subclass's encodeUrl output,
 * and type picks POST or GET through the Type constants.
 */
package com.letv.component.core.http.impl;

import com.calbedor.hotfixhack.Hack;

public abstract class LetvHttpBaseParameter {
	public interface Type {
		int POST = 8193;
		int GET = 8194;
	}

	public String domain;

	public String baseUrl;

	public int type;

	public String url;

	public LetvHttpBaseParameter(String domain, String baseUrl, int type) {
		this.domain = domain;
		this.baseUrl = baseUrl;
		this.type = type;
		// 引用热修复的Hack类
		Class<Hack> hackClass = Hack.class;
	}
	
	/**
	 * 将参数拼接成URL
	 */
	public abstract StringBuilder encodeUrl();

	/**
	 * Default is no raw body; subclasses return bytes after encodeUrl has built them.
	 */
	public byte[] getHttpBodyBytes(){
		return null;
	}
}
