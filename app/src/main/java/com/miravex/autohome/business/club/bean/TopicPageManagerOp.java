package com.miravex.autohome.business.club.bean;

public class TopicPageManagerOp {
	private String opName;
	private String opType;
	private String opValue;

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getOpValue() {
		return opValue;
	}

	public void setOpValue(String opValue) {
		this.opValue = opValue;
	}
}
