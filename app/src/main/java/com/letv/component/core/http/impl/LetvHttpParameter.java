/*
 * Turns the Bundle into key=value pairs joined by "&", prefixed with "?" only for GET so the text
 * can be appended to the URL; for POST the same text is used without the prefix.
 */
package com.letv.component.core.http.impl;

import android.os.Bundle;

import com.calbedor.hotfixhack.Hack;

import java.net.URLEncoder;

public class LetvHttpParameter extends LetvHttpBaseParameter {
	public Bundle params;

	public LetvHttpParameter(String domain, String baseUrl,
							 Bundle params, int type) {
		super(domain, baseUrl, type);
		this.params = params;
		// 引用热修复的Hack类
		Class<Hack> hackClass = Hack.class;
	}

	/**
	 * 将参数转化为URL
	 * 
	 * @return StringBuilder
	 */
	@Override
	public StringBuilder encodeUrl() {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			boolean first = true;
			for (String key : params.keySet()) {
				if (first) {
					if (type == Type.GET) {
						sb.append("?");
					}
					first = false;
				} else {
					sb.append("&");
				}
				String pa = params.getString(key);
				if (pa != null) {
					// Only values are URL-encoded, not keys: q with "a b" becomes "q=a+b", and a
					// null value becomes "q=".
					sb.append(key + "=" + URLEncoder.encode(pa));
				} else {
					sb.append(key + "=");
				}
			}
		}
		return sb;
	}
}
