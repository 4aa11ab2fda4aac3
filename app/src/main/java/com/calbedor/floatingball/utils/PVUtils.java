/*
 * Posts the floating ball's analytics through UmsAnalytics, using four fixed event ids. There is a
 * show event and a plain click event for the ball, a click event for its expanded content, a
 * parameterised click for the browser page, and a begin/end pair that times a browser page view.
 * All methods are static and share no mutable state.
 */
package com.calbedor.floatingball.utils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVUtils {

    private static final String EVENT_ID = "cf_circle_float_w";
    private static final String BROWSER_TAB_CLICK_EVENT_ID = "cf_circle_float_w_page";
    private static final String BROWSER_ITEM_CLICK_EVENT_ID = "cf_circle_fu_windows_view_list";
    private static final String FLOAT_WINDOW_CLICK_EVENT_ID = "cf_circle_fu_windows_enter";

    /**
     * 悬浮球曝光
     */
    public static void floatingBallShowEvent() {
        // Same event id as floatingBallClickEvent, told apart by being posted as a show event with
        // empty params.
        UmsAnalytics.postEventWithShowParams(EVENT_ID, new UmsParams());
    }

    /**
     * 悬浮球点击
     */
    public static void floatingBallClickEvent() {
        UmsAnalytics.postEvent(EVENT_ID);
    }

    /**
     * 悬浮球展开内容点击
     */
    public static void floatingBallExtandedClickEvent() {
        UmsAnalytics.postEvent(FLOAT_WINDOW_CLICK_EVENT_ID);
    }


    /**
     * 悬浮窗浏览页点击事件
     */
    public static void floatBrowserItemClickEvent(String tabId) {
        UmsParams params = new UmsParams();
        // String concatenation turns a null tabId into the text "null" rather than failing.
        params.put("objectid", "" + tabId, 1);
        params.put("typeid", "1", 2);
        // Posted under BROWSER_TAB_CLICK_EVENT_ID, the same id that floatBrowserPvBegin and
        // floatBrowserPvEnd use.
        UmsAnalytics.postEventWithParams(BROWSER_TAB_CLICK_EVENT_ID, params);
    }

    /**
     * 悬浮窗浏览页 pv begin
     */
    public static void floatBrowserPvBegin(int tabId) {
        L.i("----- pvBegin "+ tabId);
        UmsParams params = new UmsParams();
        params.put("typeid", String.valueOf(tabId), 1);
        // Begins timing under BROWSER_TAB_CLICK_EVENT_ID. floatBrowserPvEnd closes it using only
        // that id, so the two calls need to be paired.
        UmsAnalytics.pvBegin(BROWSER_TAB_CLICK_EVENT_ID, params);
    }

    /**
     * 悬浮窗浏览页 pv end
     */
    public static void floatBrowserPvEnd() {
        L.i("----- pvEnd ");
        UmsAnalytics.pvEnd(BROWSER_TAB_CLICK_EVENT_ID);
    }

}
