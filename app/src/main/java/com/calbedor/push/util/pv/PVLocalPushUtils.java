/*
 * Builds analytics events for local push and app launch tracking. Each method starts from a fresh
 * UmsParams that holds the current user id as entry 1 and adds up to two more string values as
 * entries 2 and 3. It then posts that UmsParams under an event name through one of three
 * UmsAnalytics calls: plain, show or status. PVForAppStartUp is the one method with state: it
 * reads and writes an int flag through SharedPreferencesUtil, so once that flag is 1 it posts no
 * further launch event.
 */
package com.calbedor.push.util.pv;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.push.util.AppUserUtil;
import com.calbedor.push.util.SharedPreferencesUtil;

/**
 * 本地推送 数据上报
 */
public class PVLocalPushUtils {
    /**
     * The private constructor keeps this class a holder of static helpers only.
     */
    private PVLocalPushUtils() {
    }

    public static final String PV_FOR_USER_INCREASE = "user_increase_for_pv";
    public static final String APP_FIRSTINSTALL_STARTUP_CLICK = "app_firstinstall_startup";// 首次安装启动APP
    public static final String APP_UPDATEINSTALL_STARTUP_CLICK = "app_updateinstall_startup";// 覆盖安装启动APP
    public static final String PV_FOR_PUSH_TYPE = "user_increase_for_push_type";

    public static final String NUMBER = "number";
    public static final String TYPE_ID = "typeid";
    public static final String CLASS_ID = "classid";

    /**
     * 九日维度 用户打开App
     */
    public static void createPvParamsForOpen(int number, int typeId) {
        UmsParams umsParams = new UmsParams();
        // The trailing int numbers each entry; entries go in as 1, 2, 3 in the order they are
        // added.
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // The typeid key carries number, and typeId is sent under objectid. For example, number=3
        // and typeId=7 post typeid=3 and objectid=7.
        umsParams.put(TYPE_ID, String.valueOf(number), 2);
        umsParams.put("objectid", String.valueOf(typeId), 3);
        UmsAnalytics.postEventWithParams("phone_native_push_9dayopen",
                umsParams);
    }

    /**
     * 九日维度 用户接收通知
     */
    public static void createPvParamsForReceive(int number, int typeId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        umsParams.put(TYPE_ID, String.valueOf(number), 2);
        umsParams.put("objectid", String.valueOf(typeId), 3);
        // This builds the same three entries as the open event but posts them through
        // postEventWithParamsStatus instead of postEventWithParams.
        UmsAnalytics.postEventWithParamsStatus("phone_native_push_9dayreceive", umsParams);
    }

    public static void createPvParamsForOpenNotificationShow(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // This sends only the user id, through the show posting call.
        UmsAnalytics.postEventWithShowParams(pageId, umsParams);
    }

    public static void createPvParamsForOpenNotificationClose(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // The Close, Go and Return methods build identical params and post them the same way, so
        // only the pageId the caller passes tells the events apart.
        UmsAnalytics.postEventWithParams(pageId, umsParams);
    }

    public static void createPvParamsForOpenNotificationGo(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        UmsAnalytics.postEventWithParams(pageId, umsParams);
    }

    public static void createPvParamsForOpenNotificationReturn(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        UmsAnalytics.postEventWithParams(pageId, umsParams);
    }

    /**
     * 首次安装 ，覆盖安装启动
     */
    public static void createPvParamsForBootApp(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // PVForAppStartUp calls this with one of the two launch event names declared above.
        UmsAnalytics.postEventWithParams(pageId, umsParams);
    }

    // MainActivity
    public static void createPvForOpenNotificationShowForMain(String pageId,
            int number) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        umsParams.put(TYPE_ID, String.valueOf(number), 2);
        // This matches the TieZi show variant below except for the extra typeid entry built from
        // number.
        UmsAnalytics.postEventWithShowParams(pageId, umsParams);
    }

    // 直接从帖子跳转
    public static void createPvForOpenNotificationShowForTieZi(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithShowParams(pageId, umsParams);
    }

    // MainActivity
    public static void createPvForOpenNotificationStatusForMain(String pageId,
                                                              int number) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        umsParams.put(TYPE_ID, String.valueOf(number), 2);
        UmsAnalytics.postEventWithParamsStatus(pageId, umsParams);
    }

    // 直接从帖子跳转
    public static void createPvForOpenNotificationStatusForTieZi(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParamsStatus(pageId, umsParams);
    }

    // MainActivity
    public static void createPvForOpenNotificationClickForMain(String pageId,
                                                              int number) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        umsParams.put(TYPE_ID, String.valueOf(number), 2);
        UmsAnalytics.postEventWithParams(pageId, umsParams);
    }

    // 直接从帖子跳转
    public static void createPvForOpenNotificationClickForTieZi(String pageId) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams(pageId, umsParams);
    }

    /**
     * cfrom goes under the number key as it is, and ifclick goes under typeid as text. For
     * example, cfrom="2" and ifclick=1 post number=2 and typeid=1.
     */
    public static void createPvForSubGrowStatus(String pageId, String cfrom,int ifclick) {
        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        umsParams.put(NUMBER,cfrom, 2);
        umsParams.put(TYPE_ID, String.valueOf(ifclick), 3);
        UmsAnalytics.postEventWithParamsStatus(pageId, umsParams);
    }

    /**
     * 启动首次安装覆盖安装PV
     */
    public static void PVForAppStartUp() {
        // The flag reads as 0 when it has never been written, so the first call on a fresh store
        // can post.
        int pv_upload_flag = SharedPreferencesUtil.getInt("pv_upload_flag", 0);
        if (pv_upload_flag == 0) {
            // A user type other than 0 or 1 posts nothing and leaves the flag at 0, so the check
            // runs again on the next call.
            if (AppUserUtil.getAppUserType() == 0) {//首次安装
                PVLocalPushUtils.createPvParamsForBootApp(PVLocalPushUtils.APP_FIRSTINSTALL_STARTUP_CLICK);
                // The flag is set only after the event is posted, so later calls skip both
                // branches.
                SharedPreferencesUtil.putInt("pv_upload_flag",1);
            } else if (AppUserUtil.getAppUserType() == 1) {//覆盖安装
                PVLocalPushUtils.createPvParamsForBootApp(PVLocalPushUtils.APP_UPDATEINSTALL_STARTUP_CLICK);
                //修改PV上传标志位
                SharedPreferencesUtil.putInt("pv_upload_flag",1);
            }
        }
    }
}
