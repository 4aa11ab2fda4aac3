/*
 * Mutable holder pairing an integer label id with its name; the constructor sets both, and each
 * field has a plain getter and setter.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

/**
 * 卡上的LabelEntity实体
 */
public class LabelEntity {
	private int mLabelId;
	private String mLableName;

	public int getLabelId() {
		return mLabelId;
	}

	public void setLabelId(int mLabelId) {
		this.mLabelId = mLabelId;
	}

	public String getLableName() {
		return mLableName;
	}

	public void setLableName(String mLableName) {
		this.mLableName = mLableName;
	}

	public LabelEntity(int mLabelId, String mLableName) {
		super();
		this.mLabelId = mLabelId;
		this.mLableName = mLableName;
	}

}
