package com.calbedor.business.permission.listener;

import android.app.Activity;

import com.calbedor.business.permission.runtime.MRequest;

/**
 * <p>Description:申请权限回调
 */
public interface IPermissionCallback {
    /**
     * 上传日志
     * @param type 日志类型
     * @param thr
     * @param content
     */
    void onLogReport(int type, int thr, String content);

    /**
     * 定位回调
     * @param context
     * @param listener
     */
    void onLocation(Activity context, MRequest.LocationPermissionListener listener);

}
