/*
 * Manual entry points for sending click tracking data: each overload does nothing unless tracking
 * is globally open and the name is non-empty, then normalizes the name through
 * TrackerUtil.getClickViewName with false and hands the maps to DataProcess.commitClickParams.
 */
package com.calbedor.wireless.viewtracker.api;

import android.text.TextUtils;

import com.calbedor.wireless.viewtracker.internal.globals.GlobalsContext;
import com.calbedor.wireless.viewtracker.internal.process.commit.DataProcess;
import com.calbedor.wireless.viewtracker.internal.util.TrackerUtil;

import java.util.HashMap;

/**
 * 数据手动提交工具类
 */
public class CommitUtil {

    /**
     * 单击事件
     *
     * @param viewName
     * @param reserveMap
     */
    public static void commitEventParams(String viewName, HashMap<String, Object> reserveMap, HashMap<String, Object> eventMap) {
        if (GlobalsContext.trackerOpen && !TextUtils.isEmpty(viewName)) {
            String viewNameTemp = TrackerUtil.getClickViewName(viewName, false);
            DataProcess.commitClickParams(eventMap, viewNameTemp, reserveMap);
        }
    }

    /**
     * 点击事件数据手动提交
     *
     * @param eventName
     * @param eventMap
     */
    public static void commitEventParams(String eventName, HashMap<String, Object> eventMap) {
        if (GlobalsContext.trackerOpen && !TextUtils.isEmpty(eventName)) {
            String viewNameTemp = TrackerUtil.getClickViewName(eventName, false);
            // Unlike the three-argument form, which passes eventMap first and reserveMap last,
            // this passes null first and eventMap in the last position.
            DataProcess.commitClickParams(null, viewNameTemp, eventMap);
        }
    }

}
