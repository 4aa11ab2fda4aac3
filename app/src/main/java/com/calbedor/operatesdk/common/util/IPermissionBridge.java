package com.calbedor.operatesdk.common.util;

import android.content.Context;

import java.io.File;

/**
 * 申请权限桥接接口，使用SDK 时，如果需申请权限，允许集成方自定义申请权限流程
 */
public interface IPermissionBridge {

    /**
     * 自主实现新的请求权限
     *
     * @param context
     * @param permissionCallback
     * @param permissions
     * @return false:不满足Android 6.0, true ：满足条件
     */
    boolean requestPermission(Context context, IPermissionCallback permissionCallback, String... permissions);

    /**
     * 自主实现新的存储应用的SharedPreferences，到特定文件内
     *
     * @param context
     * @param permissionCallback
     * @param sharedPreferencesFile SharedPreferences 存储的文件
     * @return false: 不满足Android 6.0, true : 满足条件
     */
    boolean requestPermission(Context context, IPermissionCallback permissionCallback, File sharedPreferencesFile);

}
