/*
 * Static helpers that send analytics events and page-view begin/end records through UmsAgent. Show
 * and click calls build the event ID by appending a suffix to the event name, turn UmsParams into
 * a map, and funnel into postEvent. Page-view calls forward to UmsAgent with the application
 * context.
 */
package com.calbedor.platform.player.ums;

import android.content.Context;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.ums.UmsAgent;

import java.util.HashMap;

/**
 * 上报统计工具类
 */

public class UmsAnalytics {
    /**
     * Suffixes appended to a name to build IDs: event "play" becomes "play_show" or "play_click",
     * and page "home" becomes "home_pv".
     */
    public static final String EVENT_SHOW_ID = "_show";
    public static final String EVENT_ID = "_click";
    public static final String PV_ID = "_pv";

    /**
     * 埋点上报曝光事件 事件通过点击次数及次数进行汇总，切勿在循环体内重复上报
     *
     * @param eventName 事件名称
     * @param params    参数表，可以为空，或者无数据
     */
    public static void postEventWithShowParams(Context context, String eventName, UmsParams params) {
        String eventID = eventName + EVENT_SHOW_ID;
        // A null UmsParams becomes a null map here, which postEvent then replaces with an empty
        // one.
        postEvent(context, eventID, eventName, params == null ? null : params.getHashMap());
    }


    /**
     * 埋点上报事件 事件通过点击及点击参数进行汇总，切勿在循环体内重复上报
     *
     * @param eventName 事件名称
     * @param params    参数表，可以为空，或者无数据
     */
    public static void postEventWithParams(Context context, String eventName, UmsParams params) {
        String eventID = eventName + EVENT_ID;
        postEvent(context, eventID, eventName, params == null ? null : params.getHashMap());
    }

    /**
     * 埋点上报事件 事件通过点击及点击参数进行汇总，切勿在循环体内重复上报
     *
     * @param eventID   事件ID
     * @param eventName 事件名称
     * @param params    参数表，可以为空，或者无数据
     */
    public static void postEvent(Context context, String eventID, String eventName, HashMap<String, String> params) {

        // Ensures the log line and UmsAgent always receive a non-null map, empty when no
        // parameters were given.
        if (null == params) {
            params = new HashMap<>();
        }

        LogUtils.d("CustomPostEvent", "参数是:" + params.toString());
        // The fourth argument is always null from this class; pvBegin passes null in the same
        // position.
        UmsAgent.postEvent(context, eventID, eventName, null, params);
    }


    /**
     * Both lifecycle hooks hand UmsAgent the application context rather than the one passed in.
     */
    public static void onPause(Context context) {
        UmsAgent.onPause(context.getApplicationContext());
    }

    public static void onResume(Context context) {
        UmsAgent.onResume(context.getApplicationContext());
    }

    //页面PV埋点
    public static synchronized void pvEnd(Context context, String pageName) {
        // Same derivation as pvBegin, so begin and end calls for one page report the same event
        // name.
        String eventName = pageName + PV_ID;
        UmsAgent.postPVEnd(context.getApplicationContext(), eventName, pageName);


    }

    //页面PV埋点
    public static synchronized void pvBegin(Context context, String pageName, UmsParams params) {

        String eventName = pageName + PV_ID;

        // Gives pvBegin an empty map on null, matching what postEvent does for events.
        if (null == params) {
            params = new UmsParams();
        }
        UmsAgent.postPVBegin(context.getApplicationContext(), eventName, pageName, null, params.getHashMap());


    }


}
