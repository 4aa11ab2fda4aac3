package com.miravex.autohome.business.search.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class SearchHeaderEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private int jumpViewType;
	private String param;

	public int getJumpViewType() {
		return jumpViewType;
	}

	public void setJumpViewType(int jumpViewType) {
		this.jumpViewType = jumpViewType;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
