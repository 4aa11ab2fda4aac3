/*
 * Sends analytics events through UmsAnalytics, and every event carries the current user id as a
 * parameter. Show events go through postEventWithShowParams and click events through
 * postEventWithParams. The string constants are event names and parameter keys for callers to pass
 * in.
 */
package com.calbedor.plugin.usergrowth.activitybox.util;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVUtil {

    public static final String AUTO_ACTIVITY_19_DIALOG_SHOW = "auto_activity_19_dialog";
    public static final String AUTO_ACTIVITY_19_DIALOG_CLICK = "auto_activity_19_dialog_click";

    public static final String BOTTOM_BAR_CLICK = "bottom_bar";
    public static final String BOTTOM_BAR_CAR_SHOW = "bottom_bar_car";

    /**
     * Parameter key names; pvClick writes the literals "typeid" and "classid", which match TYPE_ID
     * and CLASS_ID.
     */
    public static final String TYPE_ID = "typeid";
    public static final String CLASS_ID = "classid";
    public static final String OBJECT_ID = "objectid";
    public static final String POSITION = "position";

    private PVUtil() {}

    /**
     * Records that the view named by showPVStr was shown, with userid as the only parameter.
     */
    public static void pvShow(String showPVStr) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        UmsAnalytics.postEventWithShowParams(showPVStr, params);
    }

    /**
     * Click event that adds the caller's type and class ids after userid.
     */
    public static void pvClick(String clickPVStr, String typeid, String classid) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        params.put("typeid", typeid, 2);
        params.put("classid", classid, 3);
        UmsAnalytics.postEventWithParams(clickPVStr, params);
    }

    /**
     * Click event with userid only.
     */
    public static void pvClick(String clickPVStr) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        UmsAnalytics.postEventWithParams(clickPVStr, params);
    }

}
