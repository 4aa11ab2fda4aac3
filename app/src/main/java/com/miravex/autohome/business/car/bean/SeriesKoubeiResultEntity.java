/*
 * Holds a series-level review summary: a participant count, an average kept as text, and two
 * separate group lists, Sell and Stop. returncode starts at -1, so an instance nobody filled reads
 * as non-zero rather than 0.
 */
package com.miravex.autohome.business.car.bean;

import java.util.ArrayList;

/**
 * 某汽车车系的口碑实体
 * 
 */
public class SeriesKoubeiResultEntity {
	private int participants;
	private String average = "";
	/**
	 * Unlike average, both lists start null, and their getters return null until a setter stores a
	 * list.
	 */
	private ArrayList<KoubeiGroupEntity> koubeiSellGroupEntities;
	private ArrayList<KoubeiGroupEntity> koubeiStopGroupEntities;
	private int returncode = -1;

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public int getParticipants() {
		return participants;
	}

	public void setParticipants(int participants) {
		this.participants = participants;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public ArrayList<KoubeiGroupEntity> getKoubeiSellGroupEntities() {
		return koubeiSellGroupEntities;
	}

	public void setKoubeiSellGroupEntities(
			ArrayList<KoubeiGroupEntity> koubeiSellGroupEntities) {
		this.koubeiSellGroupEntities = koubeiSellGroupEntities;
	}

	public ArrayList<KoubeiGroupEntity> getKoubeiStopGroupEntities() {
		return koubeiStopGroupEntities;
	}

	public void setKoubeiStopGroupEntities(
			ArrayList<KoubeiGroupEntity> koubeiStopGroupEntities) {
		this.koubeiStopGroupEntities = koubeiStopGroupEntities;
	}

}
