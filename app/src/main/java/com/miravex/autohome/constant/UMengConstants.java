/*
 * Collects string event ids for analytics reporting, grouped by feature: promotion windows,
 * operation ads, banners, bubbles, buoys, H5 pages, startup timing and settings toggles. Most
 * values are lowercase snake_case ids, while the V400 and V580 groups pair one key constant with
 * the Chinese label strings that follow it. Every member is a public static final String, so
 * callers read them directly, and nothing here holds state or needs an order of calls.
 */
package com.miravex.autohome.constant;

/**
 * 友盟统计Constants
 */
public class UMengConstants {
    // 款的降价活动统计
    public static final String AUTO_DLR_ICS_COMMON_XJ_SHOW = "auto_dlr_ics_common_xj";
    /**
     * Holds the same string as AUTO_DLR_ICS_COMMON_XJ_SHOW, so equals() cannot tell the two
     * constants apart.
     */
    public static final String AUTO_DLR_ICS_COMMON_XJ_CLICK = "auto_dlr_ics_common_xj";
    // 交易价格主窗口的统计
    public static final String DEALPRICE_WINDOW__SHOW = "dealprice_window";
    /**
     * The button-click id is the window id plus a _button suffix, the pattern the operate and H5
     * groups reuse.
     */
    public static final String DEALPRICE_WINDOW_BUTTON_CLICK = "dealprice_window_button";
    /**
     * The close id follows the same pattern with a _close suffix.
     */
    public static final String DEALPRICE_WINDOW_CLOSE = "dealprice_window_close";
    // 运营广告的统计
    public static final String OPERATE_AD_SHOW = "operate_window";
    public static final String OPERATE_AD_CLICK = "operate_window_button";
    public static final String OPERATE_AD_CLOSE = "operate_window_close";
    // 运营广告的统计（发现）
    public static final String OPERATE_AD_SHOW_New = "operation_location_sight";//露出
    /**
     * The click id is a leading part of the show id operation_location_sight, so a startsWith
     * check on the click id matches both.
     */
    public static final String OPERATE_AD_CLICK_New = "operation_location";//点击

    //运营专题Banner相关
    public static final String OPERATE_BANNER = "app_bottom_page_collect";//露出
    /**
     * The close id is the show id with _close appended.
     */
    public static final String OPERATE_BANNER_CLOSE = "app_bottom_page_collect_close";//关闭

    //运营气泡
    public static final String OPERATE_BUBBLE = "app_first_bottom_special_colloc";

    //通知
    public static final String NOTIFICATION_PERMISSIONS = "notificaton_permissions";
    /**
     * Buoy ids have no separate click id, and the close id again appends _close.
     */
    public static final String OPERATE_BUOY = "generalize_buoy";
    public static final String OPERATE_BUOY_CLOSE = "generalize_buoy_close";

    public static final String OPERATE_H5 = "operate_h5";
    public static final String OPERATE_H5_CLOSE = "operate_h5_close";
    /**
     * The H5 group lists show, close, then button, unlike the window groups above, but uses the
     * same suffixes.
     */
    public static final String OPERATE_H5_BUTTON = "operate_h5_button";

    /**
     * V620odex延时加载失败
     */
    public static final String V620_ODEX_ERROR = "v620_odex_error";
    /**
     * The name starts with a lowercase v, unlike its neighbours, so refer to it exactly as
     * spelled.
     */
    public static final String v620_ODEX_TIME = "v620_odex_time";

    public static final String V700_ODEX_FIRST_TIME = "v700_odex_first_time";
    public static final String V700_ODEX_DEVICES = "v700_odex_devices";

    public static final String V700_PLUGIN_FIRST_TIME = "v700_plugin_first_time";

    /**
     * The startup and plugin timing ids share the v700_ prefix with the odex and plugin first-time
     * ids above.
     */
    public static final String V700_BOOT_TIME = "v700_boot_time";
    public static final String V700_PLUGIN_TIME = "v700_plugin_time";


    /**
     * V400 首页底tab统计所有概览事件key
     * */
    public static final String V400_OVERVIEW_KEY = "v400_overview";
    /*概览-找车*/
    public static final String V400_OVERVIEW_CAR = "找车";
    /*概览-文章*/
    public static final String V400_OVERVIEW_ARTICLE = "文章";
    /*概览-发现*/
    public static final String V400_OVERVIEW_DISCOVERY = "发现";
    /*概览-论坛*/
    public static final String V400_OVERVIEW_CLUB = "论坛";
    /*概览-个人中心*/
    public static final String V400_OVERVIEW_USERCENTER = "个人中心";
    /*概览-关注*/
    public static final String V400_OVERVIEW_FOCUS = "关注";
    /*概览-降价*/
    public static final String V400_OVERVIEW_SALE = "降价";


    /**
     * V400 其他特殊事件key
     * */
    public static final String V400_OTHER_SPECIAL_EVENT_KEY = "v400_other_special_event";

    /*打开推送开关*/
    public static final String V400_OTHER_SPECIAL_EVENT_START_PUSH = "打开推送";
    /*夜间模式关*/
    public static final String V400_OTHER_SPECIAL_EVENT_NIGHTMODE_OFF = "夜间模式关";
    /*夜间模式开*/
    public static final String V400_OTHER_SPECIAL_EVENT_NIGHTMODE_ON = "夜间模式开";
    /*系统消息推送关*/
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_SYSTEMMSG_CLOSE = "系统消息推送关";
    /*系统消息推送开*/
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_SYSTEMMSG_OPEN = "系统消息推送开";
    /*个人消息推送关*/
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_PERSONMSG_CLOSE = "个人消息推送关";
    /*个人消息推送开*/
    public static final String V400_OTHER_SPECIAL_EVENT_PUSH_PERSONMSG_OPEN = "个人消息推送开";
    /*已登录*/
    public static final String V400_OTHER_SPECIAL_EVENT_LOGIN = "已登录";
    /*未登录*/
    public static final String V400_OTHER_SPECIAL_EVENT_UNLOGIN = "未登录";

    /**
     * V580 皮肤模式统计
     */
    public static final String V580_SKIN_MODE = "v580_skin_mode";
    /*夜间模式*/
    public static final String V580_SKIN_MODE_NIG = "夜间模式";
    /*白天模式*/
    public static final String V580_SKIN_MODE_DAY = "白天模式";
}
