/*
 * Posts client data records whenever any network is available and saves them otherwise. It also
 * drains the local cache. uploadAllLog lists the cache files and hands each to uploadLog.
 * uploadLog reads the file, sends it through NetworkUtils.post with the default path, and on
 * success lowers CacheUtil.iCacheRows and deletes the file. The upload timer in UmsAgent is reset
 * after each drain attempt.
 */
package com.calbedor.statisticsanalytics.controller;

import android.content.Context;

import com.calbedor.statisticsanalytics.UmsAgent;
import com.calbedor.statisticsanalytics.common.CacheUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.network.NetworkUtils;
import com.calbedor.statisticsanalytics.objects.ClientDataInfo;

import java.util.ArrayList;

//用于处理上报过程调用代码
public class ClientController extends BaseController {

    /**
     * 可以直接发网络可用发送
     */
    protected static boolean needPost(Context context) {
        if (PhoneUtil.isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }

    //ClientData. Begin
    public static void postClientDataInfo(Context context, ClientDataInfo info) {
        if (null == context) {
            return;
        }

        // Unlike the activity and event paths, no cache flush is triggered here.
        if (null != info && info.isValid()) {
            if (needPost(context)) {
                boolean bResult = info.post();
                if (bResult) {
                    LogUtil.printLog("UMS_ClientController_postClientDataInfo", "postClientDataInfo success");

                } else {
                    info.save();
                }
            } else {
                info.save();
            }
        }
    }
    //ClientData. End

    //批量上传到网关
    public static void uploadAllLog(Context context) {
        LogUtil.printLog("UMS_ClientController_uploadAllLog", "uploadAllLog Begin");

        // With no network the cache is left untouched, but the timer below is still reset.
        if (PhoneUtil.isNetworkAvailable(context)) {
            ArrayList<String> cacheFileList = CacheUtil.getCacheFiles(context);
            LogUtil.printLog("UMS_ClientController_uploadAllLog", "cacheFileList count = " + (cacheFileList == null ? 0 : cacheFileList.size()) + context.getPackageName());
            if (cacheFileList != null && cacheFileList.size() > 0) {
                // Files are sent one after another, each post blocking; a failed file does not
                // stop the rest.
                for (String cacheFile : cacheFileList) {
                    uploadLog(context, cacheFile);
                }
            }
        }

        // The timer is reset whatever happened above.
        if (null != UmsAgent.uploadCacheTimer) {
            UmsAgent.uploadCacheTimer.resetTimer();
        }
    }

    //读取本地缓存，发送到网关
    private static void uploadLog(Context context, String filePath) {
        LogUtil.printLog("UMS_ClientController_uploadLog", "uploadLog Begin");

        // The element is passed to readCache and afterwards subtracted from CacheUtil.iCacheRows,
        // so it serves as that file's row count.
        int[] i = {0}; //非公用属性
        // 读取日志信息
        String request = CacheUtil.readCache(context, filePath, i);
        LogUtil.printLog("UMS_ClientController_uploadLog", "i[0] = " + String.valueOf(i[0]) + "&&CacheUtil.iCacheRows = " + String.valueOf(CacheUtil.iCacheRows));
        try {
            // Content that is null, empty or one character long is not sent, and the file is kept.
            if (request != null && request.length() > 1) {
                if (NetworkUtils.post(context, request, "")) {
                    LogUtil.printLog("UMS_Agent_ClientController_uploadLog", "uploadLog success");
                    //上传成功
                    if (CacheUtil.iCacheRows - i[0] >= 0) {
                        CacheUtil.iCacheRows -= i[0];
                    } else {
                        CacheUtil.iCacheRows = 0;
                    }

                    //删除本地缓存文件
                    CacheUtil.deleteCache(context, filePath);
                } else {
                    LogUtil.printLog("UMS_ClientController_uploadAllLog", "uploadLog Fail");
                }
            }
        } catch (Exception e) {
            LogUtil.printError("UMS_ClientController_uploadLog", "gzip error: " + e.getMessage());
        }
    }
}
