/*
 * Single-method callback contract; implementers receive the current playing flag.
 */
package com.calbedor.mainlib.common.helper;

@Deprecated
public interface RadioStateChangeListener {
	/**
	 * 广播切换状态回调
	 */
	public void onRadioStateChange(boolean isPlaying);

}
