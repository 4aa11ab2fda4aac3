/*
 * Counts how often a scheme key has been triggered and keeps the count in SpHelper, so it survives
 * new instances. The constructor loads the saved count. Each trigger adds one, saves it and
 * reports whether specifiedCount has been reached; with specifiedCount 3 and a stored 1, the next
 * trigger gives 2 (false) and the one after gives 3 (true).
 */
package com.calbedor.mainlib.common.view.swipemenu.util;

import com.calbedor.mainlib.business.db.SpHelper;

public class SchemeItem {

	private String scheme;

	private int specifiedCount;// 指定提示次数

	private int triggerCount = 0;// 调用次数

	private String name;// 调用方法名称

	public SchemeItem(String scheme, int specifiedCount) {
		this.scheme = scheme;
		this.specifiedCount = specifiedCount;
		init();
	}

	private void init() {
		triggerCount = SpHelper.getInt(scheme, 0);
	}

	/**
	 * Deletes the stored value for this key, so a SchemeItem created later for the same key starts
	 * again from 0.
	 */
	public void reset() {
		SpHelper.remove(scheme);
	}

	/**
	 * 触发一次，返回结果
	 * 
	 * @return true=触发次数达到要求次数，false=未达到次数
	 */
	public boolean trigger() {
		triggerCount++;

		SpHelper.commitInt(scheme, triggerCount);

		// Uses >=, so once the threshold is reached every later trigger also returns true.
		return triggerCount >= specifiedCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScheme() {
		return scheme;
	}

	public int getSpecifiedCount() {
		return specifiedCount;
	}

	public int getTriggerCount() {
		return triggerCount;
	}
}
