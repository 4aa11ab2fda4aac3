/*
 * Handles page-view, click and duration events, and records event start times for duration
 * tracking. Each post method follows the same order: drop a null or invalid record, post it when
 * BaseController.needPost allows (WiFi only outside debug mode), and save it if it is not posted
 * or the post fails. Finally it triggers a full cache upload once CacheUtil.iCacheRows reaches
 * UmsConstants.umsRows.
 */
package com.calbedor.statisticsanalytics.controller;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.CacheUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.SharedPrefUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.objects.ClickInfo;
import com.calbedor.statisticsanalytics.objects.DurationInfo;
import com.calbedor.statisticsanalytics.objects.PVInfo;

import java.util.HashMap;

//用于处理上报过程调用代码
public class EventController extends BaseController {

    /**
     * 用于统计时长时，记录API接口调用的开始时间
     *
     * @param page       页面id
     * @param eventId    事件id
     * @param attributes 事件key/value键值对
     * @param label      事件标签
     */
    public static void recordStartTime(Context context, String page, String eventId, HashMap<String, String> attributes, String label) {
        // Exceptions from storing the start time are logged and swallowed, so callers never see
        // them.
        try {
            SharedPrefUtil.putEventStartTimeMap(context, eventId, page, label, attributes);
        } catch (Exception e) {
            LogUtil.printError("UMS_EventController_recordStartTime", "Exception: " + e.getMessage(), e);
        }
    }

    //PV. Begin
    public static void postPVInfo(Context context, PVInfo info) {
        if (null == context) {
            return;
        }

        // A null context returns early above; a null or invalid record is ignored without saving.
        if (null != info && info.isValid()) {
            // This resolves to BaseController.needPost, since this class declares none of its own.
            if (needPost(context)) {
                boolean bResult = info.post();
                if (bResult) {
                    LogUtil.printLog("UMS_EventController_postPVInfo", "postPVInfo success");

                } else {
                    info.save();
                }
            } else {
                info.save();
            }

            // The row limit is checked after each valid record, so one record can trigger a full
            // upload of all cache files.
            if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
                ClientController.uploadAllLog(context);
            }
        }
    }
    //PV. End

    //Click. Begin
    public static void postClickInfo(Context context, ClickInfo info) {
        if (null == context) {
            return;
        }

        // Same flow as postPVInfo: post when allowed, save otherwise or on failure, then check the
        // row limit.
        if (null != info && info.isValid()) {
            if (needPost(context)) {
                boolean bResult = info.post();
                if (bResult) {
                    LogUtil.printLog("UMS_EventController_postClickInfo", "postClickInfo success");

                } else {
                    info.save();
                }
            } else {
                info.save();
            }

            if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
                ClientController.uploadAllLog(context);
            }
        }
    }

    //Click. End

    //Event. Begin
    public static void postEventInfo(Context context, DurationInfo info) {
        if (null == context) {
            return;
        }

        // Duration records use the same post-or-save flow as page views and clicks.
        if (null != info && info.isValid()) {
            if (needPost(context)) {
                boolean bResult = info.post();
                if (bResult) {
                    LogUtil.printLog("UMS_EventController_postEventInfo", "postEventInfo success");

                } else {
                    info.save();
                }
            } else {
                info.save();
            }

            // The flush runs on the calling thread and blocks until every cache file has been
            // tried.
            if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
                ClientController.uploadAllLog(context);
            }
        }
    }
    //Event. End
}
