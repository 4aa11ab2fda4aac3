package com.calbedor.business.rnupdate.listener;

import android.os.Bundle;

/**
 * 安装监听
 */
public interface IRNBundleInstallInfoListener extends IRNBundleInstallListener {

    /**
     * 补丁模块加载异常
     */
    int TEMP_PATCH_LOAD_ERROR = 0x01;

    /**
     * 安装过程中的调试消息
     *
     * @param jsBundleModule jsbundle的moduleName
     * @param errorType      错误类型
     * @param errorMessage   错误消息
     */
    void onInfo(String jsBundleModule, int errorType, Bundle errorMessage);
}
