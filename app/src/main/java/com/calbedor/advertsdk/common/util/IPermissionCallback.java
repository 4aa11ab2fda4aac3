package com.calbedor.advertsdk.common.util;

import java.util.List;

/**
 * Receives the outcome of IPermissionBridge.requestPermission; each list may hold several
 * permissions.
 */
public interface IPermissionCallback {
    /**
     * 授予权限
     *
     * @param permissions 已授予的权限
     */
    void onGranted(List<String> permissions);

    /**
     * 拒绝权限
     *
     * @param permissions 被拒绝的权限
     */
    void onDenied(List<String> permissions);
}
