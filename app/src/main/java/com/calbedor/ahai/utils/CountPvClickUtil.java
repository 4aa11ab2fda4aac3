/*
 * Posts analytics events through UmsAnalytics, each with a fresh AIUmsParams. Show events use the
 * show-parameter call and clicks use the plain one, and the typeid variant adds the given value
 * first.
 */
package com.calbedor.ahai.utils;

import com.calbedor.ahai.constant.AIUmsParams;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;

public class CountPvClickUtil {


    /**
     * 记录pv
     */
    public static void recordCommonShowPV(String eventID) {
        UmsAnalytics.postEventWithShowParams(eventID, new AIUmsParams());
    }

    /**
     * 记录点击事件统计
     */
    public static void recordCommonClick(String eventID) {
        UmsAnalytics.postEventWithParams(eventID, new AIUmsParams());
    }

    /**
     * 记录点击事件统计
     */
    public static void recordCommonClickWithTypeId(String val,String eventID) {
        AIUmsParams params = new AIUmsParams();
        params.put("typeid",val,1);
        UmsAnalytics.postEventWithParams(eventID, params );
    }
}
