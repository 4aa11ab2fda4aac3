/*
 * Two visibility thresholds for starting playback, each with an int code: all is 0 and half is 1.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.enums;

public enum ShowAreaToPlayEnum {
	all(0),//全部显示再播放
	half(1);//是否高度的一半 触发播放

	private final int value;
	ShowAreaToPlayEnum(int value) {
		this.value = value;
	}
	public int value() {
		return value;
	}
}
