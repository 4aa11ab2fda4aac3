/*
 * Static helpers that return a unique message identifier, and the current epoch time in
 * milliseconds, as strings.
 */
package com.calbedor.fingerprintagent.utils;

import java.util.UUID;

public class CommonUtil
{

	/**
	 * 获取MessageID
	 */
	public static String getMessageID()
	{
		// Returned unchanged if building the identifier throws.
		String messageId = "UUID";
		try
		{
			messageId = (UUID.randomUUID().toString() + "_" + System.nanoTime()).replace("-", "_");
		} catch (Exception pEx)
		{
		}
		return messageId;
	}

	// 获取当前时间戳（毫秒）
	public static String getStandardTime()
	{
		String nowTime = String.valueOf(System.currentTimeMillis());
		return nowTime;
	}

}
