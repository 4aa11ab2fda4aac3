/*
 * Pairs a letter string with a list of T; the list is kept by reference, not copied, and has no
 * setter.
 */
package com.miravex.autohome.business.platform.violation.bean;

import java.util.List;

public class VioProvinceListSection<T> {
	private List<T> mSecitonDataList;
	private String letter;

	public VioProvinceListSection(String letter, List<T> mSecitonDatas) {
		this.letter = letter;
		this.mSecitonDataList = mSecitonDatas;
	}

	public List<T> getmSecitonDataList() {
		return mSecitonDataList;
	}

	public String getLetter() {
		return letter;
	}

}
