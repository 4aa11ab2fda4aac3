/*
 * Holds shared string keys and int codes for the push module. The class cannot be instantiated, so
 * its values are used only as static constants.
 */
package com.calbedor.push.constants;

/**
 * 描述： 常量定义类
 *
 */
public class Constants {
    private Constants() {

    }

    /**
     * PV上报固定key
     */
    public static final String PV_UPLOAD_FLAG = "pv_upload_flag";

    /**
     * 请求服务器获取本地推送接结果
     */
    public static final String REQUEST_RESULT_FOR_LOCAL_PUSH = "request_result_for_local_push";

    /**
     * 本地推送，用户保活
     */
    public static final int LOCAL_PUSH_USER_KEEP_ACTIVE = 1;

    /**
     * 本地推送，用户运营
     */
    public static final int LOCAL_PUSH_USER_OPERATE_ACTIVITY = 2;


    /**
     * 判断APP是否首次启动
     */
    public static final String GUIDE_USER_APP_BOOT_TIMES = "guide_user_app_boot_times";

    /**
     * 推送类型
     */
    public static final int PUSH_TYPE_FOR_AUTOHOME = 1;
    /**
     * The push types are plain ints, so each code must stay distinct from the others.
     */
    public static final int PUSH_TYPE_FOR_SYSTEM = 2;
    public static final int PUSH_TYPE_FOR_ALARM = 3;
    public static final int PUSH_TYPE_FOR_ACCOUNT = 4;

}
