/*
 * Callback for the result of an application update check, passing one of the status codes below
 * together with the update details.
 */
package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.AppUpdateEntity;

/**
 * 应用更新结果回调接口
 */
public interface AppUpgradeListener {
    /**
     * 无新版本
     */
    int NO_NEW_APP_UPDATE = 0;
    /**
     * 网络或服务器异常
     */
    int NET_EXCEPTION_APP_UPDATE = -1;
    /**
     * 建议更新
     */
    int SUGGEST_APP_UPDATE = 1;
    /**
     * 强制更新
     */
    int FORCE_APP_UPDATE = 2;

    void onCheckFinish(int status, AppUpdateEntity mInfo);
}
