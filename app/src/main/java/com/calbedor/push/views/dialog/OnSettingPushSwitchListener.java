package com.calbedor.push.views.dialog;

/**
 * 进入系统设置页面开关时回调
 */
public interface OnSettingPushSwitchListener {
    /**
     * 打开系统设置页面后回调
     */
    void onSettingPageBack();
}
