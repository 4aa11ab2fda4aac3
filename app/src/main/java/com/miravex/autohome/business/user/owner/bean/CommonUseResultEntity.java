package com.miravex.autohome.business.user.owner.bean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonUseResultEntity {
	private String message;
	private String radioEndTime;
	private String radioStartTime;
	private int returnCode;
	private long timestamp;
	private Map<String, List<CommonUseEntity>> data = new LinkedHashMap<String, List<CommonUseEntity>>();

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRadioEndTime() {
		return radioEndTime;
	}

	public void setRadioEndTime(String radioEndTime) {
		this.radioEndTime = radioEndTime;
	}

	public String getRadioStartTime() {
		return radioStartTime;
	}

	public void setRadioStartTime(String radioStartTime) {
		this.radioStartTime = radioStartTime;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Map<String, List<CommonUseEntity>> getData() {
		return data;
	}
}
