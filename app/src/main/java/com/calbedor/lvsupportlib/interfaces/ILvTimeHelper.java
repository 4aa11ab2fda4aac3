/*
 * Supplies a timestamp as a long through one method.
 */
package com.calbedor.lvsupportlib.interfaces;

public interface ILvTimeHelper {
	/**
	 * 获取时间戳
	 * @return
	 */
	long getTimeStamp();
}
