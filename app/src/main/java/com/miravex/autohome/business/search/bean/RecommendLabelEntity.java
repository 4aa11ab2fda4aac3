package com.miravex.autohome.business.search.bean;

import com.miravex.autohome.common.bean.BaseEntity;

public class RecommendLabelEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String keyword;
	private int labelType;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}
}
