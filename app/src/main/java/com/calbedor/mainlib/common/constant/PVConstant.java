/*
 * Two string constants for PV types; the compiler copies them into callers.
 */
package com.calbedor.mainlib.common.constant;

public class PVConstant {
    public static final String PV_TYPE_REQUESTSHOW = "request_show";
    public static final String PV_TYPE_VISIBLESHOW = "visible_show";
}
