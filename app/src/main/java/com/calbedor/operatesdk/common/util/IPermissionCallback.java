package com.calbedor.operatesdk.common.util;

import java.util.List;

/**
 * Receives the outcome of IPermissionBridge.requestPermission, as granted and denied permission
 * lists.
 */
public interface IPermissionCallback {

    /**
     * 授权成功回调
     *
     * @param permission
     */
    void onGranted(List<String> permission);

    /**
     * 授权失败回调
     *
     * @param permission
     */
    void onDenied(List<String> permission);

}
