package com.calbedor.mainlib.common.user;

import com.calbedor.mainlib.business.db.SpHelper;

/**
 * 用户的推送设置："0" 为开启，"1" 为关闭，未设置时为开启
 */
public class UserSettingHelper {

    private static final String KEY_NOTICE_USER_MSG = "setting_notice_user_msg";
    private static final String KEY_NOTICE_SYS_MSG = "setting_notice_sys_msg";

    /**
     * 个人消息推送
     */
    public static String getSettingNoticeUserMsg() {
        return SpHelper.getString(KEY_NOTICE_USER_MSG, "0");
    }

    /**
     * 系统消息推送
     */
    public static String getSettingNoticeSysMsg() {
        return SpHelper.getString(KEY_NOTICE_SYS_MSG, "0");
    }
}
