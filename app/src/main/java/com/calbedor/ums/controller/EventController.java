/*
 * Stores event start times in shared preferences. It routes PV, click and generic event records
 * through the same send-or-cache pattern, using BaseController.needPost. After a record is
 * handled, a cached-row count at or above UmsConstants.umsRows triggers
 * ClientController.uploadAllLog. postClickRTInfo skips both the network rule and that threshold
 * check.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ClickInfo;
import com.calbedor.ums.objects.BaseInfo;
import com.calbedor.ums.objects.PVInfo;

import java.util.HashMap;

public class EventController extends BaseController
{
	public EventController()
	{
	}
	
	
	/**
	 * 事件开始时间计录到share中
	 * @param context , labelId, activity, attrCount, startTime
	 */
	public static void recordStartTime(Context context,String labelId,String activity,HashMap<String, String> attrCount,String startTime)
	{
		try
		{
			// Failures are logged and swallowed, so the caller cannot tell that the start time was
			// not recorded.
			SharedPrefUtil.putEventStartTimeMap(context, activity, labelId, startTime,attrCount);
		}
		catch(Exception e)
		{
			LogUtil.printError("UMS_EventController_recordStartTime", "Exception: " + e.getMessage(), e);
		}
	}
	
	
	/**
	 * PV 落地
	 * @param context , PVInfo
	 */
	public static void postPVInfo(Context context, PVInfo event)
	{
		if (context == null || event == null || !event.isValid())
        {
            return;
        }
		
		// The inherited rule applies: network in debug mode, else the real-time flag, else WiFi
		// only.
		boolean post = needPost(context);
		if (post)
        {
			if(event.post())
			{
				LogUtil.printLog("UMS_EventController_postPVInfo", "postPVInfo success");
			}
			else
			{
				event.save();
			}
        }
        else
        {
        	event.save();
        }
		
		// Runs after a successful post too, so a backlog left by earlier saves is flushed here.
		if (CacheUtil.iCacheRows >= UmsConstants.umsRows)
        {
        	ClientController.uploadAllLog(context);
        }
	}
	
	
	/**
	 * click 落地
	 * @param context , ClickInfo
	 */
	public static void postClickInfo(Context context, ClickInfo event)
	{
		if (context == null || event == null || !event.isValid())
        {
            return;
        }
		
		// Same rule as for PV records; a failed post keeps the click in the cache instead of
		// dropping it.
		boolean post = needPost(context);
		if (post)
        {
			if(event.post())
			{
				LogUtil.printLog("UMS_EventController_postClickInfo", "postClickInfo success");
			}
			else
			{
				event.save();
			}
        }
        else
        {
        	event.save();
        }
		
		if (CacheUtil.iCacheRows >= UmsConstants.umsRows)
        {
        	ClientController.uploadAllLog(context);
        }
		
	}
	
	/**
	 * Real-time click: sent at once whatever the network, and cached when sending fails.
	 */
	public static void postClickRTInfo(Context context, ClickInfo event)
	{
		if (context == null || event == null || !event.isValid())
		{
			return;
		}
		// No threshold check follows, so a real-time click that ends up cached never starts
		// uploadAllLog from here.
		if (!event.post())
		{
			event.save();
		}
	}

	/**
	 * event 落地
	 * @param context , eventInfo
	 */
	public static void postEventInfo(Context context, 
			BaseInfo event)
	{
		// Accepts any BaseInfo subclass; isValid, post and save run that subclass's own versions.
		if (context == null || event == null || !event.isValid())
        {
            return;
        }
		
		boolean post = needPost(context);
		if (post)
        {
			if(event.post())
			{
				LogUtil.printLog("UMS_EventController_postEventInfo", "postEventInfo success");
			}
			else
			{
				event.save();
			}
        }
        else
        {
        	event.save();
        }
		
		// Same flush rule as the other record types, shared through CacheUtil.iCacheRows.
		if (CacheUtil.iCacheRows >= UmsConstants.umsRows)
        {
        	ClientController.uploadAllLog(context);
        }
		
	}
}
