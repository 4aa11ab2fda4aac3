/*
 * Estimates the server's current time from one server timestamp plus the elapsed realtime since it
 * was recorded, and falls back to the device clock until a nonzero timestamp is set.
 */
package com.calbedor.imlib.util;

import android.os.SystemClock;

public class TimeUtil
{
	private static long bootTime = 0;
	private static long serverTime = 0;
	
	public static boolean isInitServerTime()
	{
		return (serverTime != 0);
	}
	
	public static boolean initServerTime(long time)
	{
		bootTime = SystemClock.elapsedRealtime();
		
		serverTime = time;
		
		return true;
	}
	
	public static long getCurrentServerTime()
	{
		// For example, serverTime 1,000,000 recorded at elapsed 5,000 and read at elapsed 8,000
		// returns 1,003,000.
		if (bootTime == 0 || serverTime == 0)
			return System.currentTimeMillis();
		else
		{
			long bootDifferTime = SystemClock.elapsedRealtime() - bootTime;
			return serverTime + bootDifferTime;
		}
	}
}
