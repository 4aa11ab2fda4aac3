/*
 * Sends client data or caches it, and flushes the cache files. uploadAllLog reads each cached
 * file, posts its content, and on success lowers the shared CacheUtil.iCacheRows by the rows read
 * and deletes the file. It then resets UmsAgent's upload timer whether or not anything was sent.
 * The other controllers call uploadAllLog when the row count reaches UmsConstants.umsRows.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.network.NetworkUtils;
import com.calbedor.ums.objects.ClientDataInfo;

import java.util.ArrayList;

public class ClientController extends BaseController
{    
	/**
	 * Hides BaseController.needPost for calls made in this class: any available network is enough,
	 * so client data ignores the WiFi and real-time rules.
	 */
	protected static boolean needPost(Context context)
    {
		return PhoneUtil.isNetworkAvailable(context);
    }
	
	/**
	 * ClientDataInfo数据落地，如果联网，上传成功。否则或上传失败
	 * @param context , clientDataInfo
	 */
	public static void postClientDataInfo(Context context,ClientDataInfo clientDataInfo)
	{
		if (context == null || clientDataInfo == null || !clientDataInfo.isValid())
        {
            return;
        }
		
		boolean post = needPost(context);
		if (post)
        {
			if(clientDataInfo.post())
			{
				LogUtil.printLog("UMS_ClientController_postClientDataInfo", "postClientDataInfo success");
			}
			else
			{
				clientDataInfo.save();
			}
        }
        else
        {
        	clientDataInfo.save();
        }
		
	}
	
	/**
     * 上传所有的缓存日志
     * @param context
     */
    public static void uploadAllLog(Context context)
    {
        LogUtil.printLog("UMS_ClientController_uploadAllLog", "uploadAllLog Begin");
        
        //网络不正常时 ，不进行日志上传
        if (PhoneUtil.isNetworkAvailable(context))
        {
            ArrayList<String> cacheFileList = CacheUtil.getCacheFiles(context);
            LogUtil.printLog("UMS_ClientController_uploadAllLog", "cacheFileList count = " + String.valueOf(cacheFileList.size()) + context.getPackageName());
            if (cacheFileList != null && cacheFileList.size() > 0)
            {
                for (String cacheFileName : cacheFileList)
                {
                    uploadLog(context, cacheFileName);
                	
                }
            }
        }

        //刷新定时器
        if (UmsAgent.uploadCacheTimer != null)
            UmsAgent.uploadCacheTimer.resetTimer();
    }

    /**
     * 上传指定的缓存日志文件
     * @param cacheFileName
     */
    private static void uploadLog(Context context, String cacheFileName)
    {
    	LogUtil.printLog("UMS_ClientController_uploadLog", "uploadLog Begin");
    	// Used as an out-parameter: after readCache, i[0] is the row count that is subtracted from
    	// CacheUtil.iCacheRows if this file uploads.
    	int [] i = new int[1];
    	i[0] = 0;
    	
    	String content = null;
		
		content = CacheUtil.readCache(context, cacheFileName, i);
		LogUtil.printLog("UMS_ClientController_uploadLog", "i[0] = " + String.valueOf(i[0]) 
				+ "&&CacheUtil.iCacheRows = " + String.valueOf(CacheUtil.iCacheRows));
		// Null or one-character content is not sent and the file is kept.
		if (content != null && content.length() > 1) 
		{
			try 
			{
				if (NetworkUtils.post(context, content, ""))
				{
					LogUtil.printLog("UMS_Agent_ClientController_uploadLog", "uploadLog success");
					// Clamps the counter at zero; for example, iCacheRows 3 and i[0] 5 give 0, not
					// -2.
					if (CacheUtil.iCacheRows - i[0] >= 0)  
					{
						CacheUtil.iCacheRows = CacheUtil.iCacheRows - i[0];
					}
					else
					{
						CacheUtil.iCacheRows = 0; 
					}
					
					//上传成功的话，就删除
					CacheUtil.deleteCache(context, cacheFileName);
				}
				else
				{
					// On failure the file and the counter are left as they were, so the next
					// uploadAllLog tries this file again.
					LogUtil.printLog("UMS_ClientController_uploadAllLog", "uploadLog Fail");
				}
			
			} 
			catch (Exception e) 
			{
				// Any exception while posting is only logged; the file is not deleted, so its rows
				// stay cached for a later attempt.
				LogUtil.printError("UMS_ClientController_uploadLog", "gzip error: " + e.getMessage());
			}
		}
        
    }

}
