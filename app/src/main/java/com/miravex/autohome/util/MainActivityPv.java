/*
 * Sends analytics events for the main screen's bottom bar and settings state. addPV posts one
 * event per tab tap. initSettingUmeng posts one on/off or logged-in/out event for each of four
 * settings. reportTabShowPv posts a bottom-bar show event listing five tab schemes, at most once
 * per local calendar day. The daily limit uses one SpHelper key holding the last report time,
 * compared through isSameDay and millis2Days in the default time zone.
 */
package com.miravex.autohome.util;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.user.UserSettingHelper;
import com.calbedor.mainlib.common.util.ResUtil;

import java.util.TimeZone;

public class MainActivityPv {
    /**
     * Holds the wall-clock millis of the last show report. It is read with default 0, so the first
     * call after the value is cleared always reports.
     */
    private static final String KEY_TAB_PV_REPORT_TIME = "key_tab_pv_report_time";//记录主tab曝光上报时间
    /**
     * Mutable static that addPV reads on each call, so whatever value it holds at that moment is
     * sent as ab_version.
     */
    public static String TabCarClickVariable = "";// 四个tab的切换版本

    /**
     * 底部tabicon的pv记录
     */
    public static void addPV(int index, String url) {
        // Builds a fresh parameter set for every tap; nothing is cached between calls.
        UmsParams stringParams = new UmsParams();
        User user = UserHelper.getUser();
        // A missing user is sent as id "0" rather than skipping the event.
        stringParams.put("userid", user != null ? String.valueOf(user.getUserId()) : "0", 1);
        // index is zero-based and typeid is one-based, so a tap on index 2 sends typeid "3".
        stringParams.put("typeid", String.valueOf(index + 1), 2);
        // Only this index adds the A/B name and version pair; other tabs send only userid and
        // typeid.
        if (index == 2) { //只有车家该tab需要进行分流
            stringParams.put("ab_variable", "main_tab_car_click");
            stringParams.put("ab_version", TabCarClickVariable);
            LogUtil.i("abtest","TabCarClickVariable = " + TabCarClickVariable);
        }
        UmsAnalytics.postEventWithParams("bottom_bar", stringParams);
    }

    public static void initSettingUmeng() {
        // One catch covers all four checks. If any lookup throws, the events after it are not
        // posted and the trace is only printed.
        try {
            //个人信息推送
            if ("0".equals(UserSettingHelper.getSettingNoticeUserMsg())) {
                UmsAnalytics.postEvent("special_event_owner_info_push_open");
            } else {
                UmsAnalytics.postEvent("special_event_owner_info_push_close");
            }

            //系统消息推送
            if ("0".equals(UserSettingHelper.getSettingNoticeSysMsg())) {
                UmsAnalytics.postEvent("special_event_sys_info_push_open");
            } else {
                UmsAnalytics.postEvent("special_event_sys_info_push_close");
            }

            //夜间模式
            if (ResUtil.isNightMode()) {
                UmsAnalytics.postEvent("special_event_night_mode_open");
            } else {
                UmsAnalytics.postEvent("special_event_night_mode_close");
            }

            //登录和未登录
            if (UserHelper.isLogin()) {
                UmsAnalytics.postEvent("special_event_logined");
            } else {
                UmsAnalytics.postEvent("special_event_unlogin");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 上传主tab曝光PV（每天一次）
     */
    public static void reportTabShowPv(NavSkinModuleNew navSkinModule, String tab1Scheme){
        //当天是否已经上报过
        long lastTime = SpHelper.getLong(KEY_TAB_PV_REPORT_TIME, 0);
        // With lastTime 0 the difference is far beyond a day, so the check fails and the report
        // goes out.
        if (isSameDay(lastTime, System.currentTimeMillis(), TimeZone.getDefault())){
            return;
        }

        // The time is stored before uploading, so the day counts as reported even if uploadTabPv
        // throws afterwards.
        SpHelper.commitLong(KEY_TAB_PV_REPORT_TIME, System.currentTimeMillis());
        uploadTabPv(navSkinModule, tab1Scheme);
    }

    /**
     * 上传曝光PV
     */
    private static void uploadTabPv(NavSkinModuleNew navSkinModule, String tab1Scheme){
        UmsParams stringParams = new UmsParams();
        // navSkinModule must not be null. Schemes a to e give "1-a,2-b,3-c,4-d,5-e", and a null
        // scheme appears as the text "null".
        String tabstr = "1-" + tab1Scheme + ",2-" + navSkinModule.getTab2Scheme() + ",3-" + navSkinModule.getTab3Scheme() + ",4-" + navSkinModule.getTab4Scheme() + ",5-" + navSkinModule.getTab5Scheme();
        stringParams.put("title", tabstr);
        UmsAnalytics.postEventWithShowParams("bottom_bar", stringParams);
    }

    private static boolean isSameDay(long timeMills1, long timeMills2,TimeZone timeZone){
        // The difference must lie strictly within ±24 hours before day numbers are compared, which
        // rejects far-apart times cheaply.
        long diff = timeMills1 - timeMills2;
        return diff < 24 * 60 * 60 * 1000L && diff > -24 * 60 * 60 * 1000L
                && millis2Days(timeMills1, timeZone) == millis2Days(timeMills2, timeZone);
    }

    private static long millis2Days(long timeMills, TimeZone timeZone) {
        // Shifts the instant into local time and then floors to whole days. Example in UTC+8
        // (offset 28,800,000): 57,600,000 becomes 86,400,000, which is day 1, while 50,000,000
        // becomes 78,800,000, which is day 0. The two instants are close but fall on different
        // local days.
        return (timeMills + timeZone.getOffset(timeMills)) / (1000L * 60 * 60 * 24);
    }
}
