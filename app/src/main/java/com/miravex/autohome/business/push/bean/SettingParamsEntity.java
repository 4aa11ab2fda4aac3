/*
 * Holds two allow flags and a start and end time, where a time of 0 is stored as 2400 and the
 * display getters turn 2400 back into 0.
 */
package com.miravex.autohome.business.push.bean;

public class SettingParamsEntity {
	// 0点按2400存储，显示时再换回0
	private int allowPerson = 0;
	private int allowSystem = 0;
	private int startTime = 0;
	private int endTime = 0;

	public int getAllowPerson() {
		return allowPerson;
	}

	public void setAllowPerson(int allowPerson) {
		this.allowPerson = allowPerson;
	}

	public int getAllowSystem() {
		return allowSystem;
	}

	public void setAllowSystem(int allowSystem) {
		this.allowSystem = allowSystem;
	}

	public int getStartTime() {
		return startTime;
	}

	/**
	 * Only 2400 is rewritten, so a stored 2400 from setStartTime(0) shows as 0 while getStartTime
	 * still returns 2400.
	 */
	public int getDisplayStartTime() {
		return startTime == 2400? 0 : startTime;
	}

	public void setStartTime(int startTime) {
		// Passing 0 stores 2400, so setStartTime(0) then getStartTime() gives 2400.
		if (startTime == 0) {
			this.startTime = 2400;
		} else {
			this.startTime = startTime;
		}
	}

	public int getEndTime() {
		return endTime;
	}

	public int getDisplayEndTime() {
		return endTime == 2400? 0 : endTime;
	}

	public void setEndTime(int endTime) {
		if (endTime == 0) {
			this.endTime = 2400;
		} else {
			this.endTime = endTime;
		}
	}

}
