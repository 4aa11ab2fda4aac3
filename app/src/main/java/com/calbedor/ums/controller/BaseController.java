/*
 * Decides whether a record is sent now rather than cached. In debug mode any network is enough;
 * otherwise the real-time flag forces sending, and without it only WiFi counts.
 */
package com.calbedor.ums.controller;

import android.content.Context;
import android.util.Log;

import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;

public class BaseController
{
    protected static boolean needPost(Context context)
    {
        //调试模式，只要有网络，则上传
    	
        if (UmsConstants.debugMode)
        {
            return PhoneUtil.isNetworkAvailable(context);
        }
        else
        {
            //如果设为实时，直接上传
            if (UmsConstants.LOCAL_REAL_TIME.get())
            {
                // Returns true without checking connectivity, so callers rely on post() failing
                // and falling back to save() when offline.
                return true;
            }
            else
            {
                boolean isWifi = PhoneUtil.isWiFiActive(context);
                if (isWifi) {
                	Log.d("UMS_Agent", "WiFi environment");
                }
                //是否为WIFI环境
                return isWifi;
            }
        }
    }
    
}
