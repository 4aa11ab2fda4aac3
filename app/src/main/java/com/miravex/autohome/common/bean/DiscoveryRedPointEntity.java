/*
 * Result object with a type code, a label timestamp string and content text. Gson fills it from
 * the result part of a response, and it exposes plain getters and setters.
 */
package com.miravex.autohome.common.bean;

import com.calbedor.mainlib.common.bean.CommonResultEntity;

public class DiscoveryRedPointEntity extends CommonResultEntity {
	private static final long serialVersionUID = 1L;
	public int type;
	public String labeltimestamp;
	public String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLabeltimestamp() {
		return labeltimestamp;
	}

	public void setLabeltimestamp(String labeltimestamp) {
		this.labeltimestamp = labeltimestamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
