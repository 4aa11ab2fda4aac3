/*
 * Declares string constants: event names, fully qualified class names, a default label, common
 * parameter keys, and separate app keys for release and debug builds.
 */
package com.calbedor.mainlib.utils.pinganpad;

/**
 * Because the interface holds only constants, code can implement or reference it to reach these
 * values without creating an instance.
 */
public interface PinganPadConst {
    /**
     * 用户登录
     */
    String LOGIN_EVENT = "用户登录";
    /**
     * 用户注册
     */
    String REGISTER_EVENT = "用户注册";
    /**
     * 退出应用
     */
    String EXIT_EVENT = "退出应用";
    /**
     * 设备$用户信息
     */
    String LAUNCH_EVENT = "设备$用户信息";
    /**
     * PADataAgent
     */
    String PADATAAGENT_CLASS = "com.pingan.core.data.PADataAgent";
    /**
     * AppLog
     */
    String APPLOG_CLASS = "com.pingan.core.data.log.AppLog";
    String DEFAULT_LABEL = "PACommonInfo";
    String TCAGENT_CLASS = "com.tendcloud.tenddata.TCAgent";
    /**
     * 公共参数-用户id
     */
    String USERID_PARAM = "userid";

    /**
     * 公共参数-手机号
     */
    String MNO_PARAM = "mno";
    String FINGER_PRINTAGENT_CLASS = "com.calbedor.fingerprintagent.FingerPrintAgent";
    /**
     * Release and debug builds each have their own key constant.
     */
    String PINGANPAD_KEY_RELEASE = "YOUR_RELEASE_APP_KEY";
    String PINGANPAD_KEY_DEUBG = "YOUR_DEBUG_APP_KEY";

}
