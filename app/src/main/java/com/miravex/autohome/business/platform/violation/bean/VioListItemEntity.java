/*
 * Extends VioCarEntity with violation counts and pay and score totals starting at 0, plus public
 * city-group and violation lists that start null.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.io.Serializable;
import java.util.List;

public class VioListItemEntity extends VioCarEntity implements Serializable {

	/**
	 * Both counters are plain stored values; nothing here derives them from violationList.
	 */
	private int viotimes, newViotimes;
	private int sumPay = 0;
	private int sumScore = 0;
	public List<VioCityGroupEntity> cityTimestampList;
	public List<VioViolationEntity> violationList;

	public int getViotimes() {
		return viotimes;
	}

	public void setViotimes(int viotimes) {
		this.viotimes = viotimes;
	}

	public int getNewViotimes() {
		return newViotimes;
	}

	public void setNewViotimes(int newViotimes) {
		this.newViotimes = newViotimes;
	}

	public int getSumPay() {
		return sumPay;
	}

	public void setSumPay(int sumPay) {
		this.sumPay = sumPay;
	}

	public int getSumScore() {
		return sumScore;
	}

	public void setSumScore(int sumScore) {
		this.sumScore = sumScore;
	}
}
