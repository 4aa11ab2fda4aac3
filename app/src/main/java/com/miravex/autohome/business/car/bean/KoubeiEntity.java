package com.miravex.autohome.business.car.bean;

/**
 * A spec's review score in a series' review list: the spec, its average grade and how many
 * owners rated it.
 */
public class KoubeiEntity extends QuickIndexBaseEntity {
	private static final long serialVersionUID = 1L;

	private int specId;
	private String specName;
	private String average;
	private int participants;

	public int getSpecId() {
		return specId;
	}

	public void setSpecId(int specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public int getParticipants() {
		return participants;
	}

	public void setParticipants(int participants) {
		this.participants = participants;
	}
}
