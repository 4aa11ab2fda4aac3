/*
 * Routes one activity record either to the server or to the local cache. It then starts a batch
 * upload of every cache file once the shared cached-row count reaches the configured threshold.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ActivityInfo;

public class ActivityController extends BaseController
{
	public ActivityController()
	{
	}
	
	/**
	 * activity数据落地，如果联网，上传成功。否则或上传失败
	 * @param context , activityInfo
	 */
	public static void postActivityInfo(Context context,ActivityInfo activityInfo)
	{
		if (context == null || activityInfo == null || !activityInfo.isValid())
        {
            return;
        }
		
		// Uses the inherited BaseController.needPost: in debug mode any network is enough,
		// otherwise the real-time flag or WiFi decides; a failed post also falls back to save().
		boolean post = needPost(context);
		if (post)
        {
			if(activityInfo.post())
			{
				LogUtil.printLog("UMS_ActivityController_postActivityInfo", "postActivityInfo success");
			}
			else
			{
				activityInfo.save();
			}
        }
        else
        {
        	activityInfo.save();
        }
		
		// Checked whatever the outcome above, so a backlog of cached rows is flushed here even
		// when this record was sent.
		if (CacheUtil.iCacheRows >= UmsConstants.umsRows)
        {
			LogUtil.printLog("UMS_ActivityController_postActivityInfo", "ClientController.uploadAllLog");
        	ClientController.uploadAllLog(context);
        }
		
	}
}
