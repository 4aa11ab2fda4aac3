/*
 * Holds static settings for the permission layer: the caller id used for the main app, a default
 * JSON configuration, the plugin ids that skip or use the permission flow, and readable labels for
 * permissions that need no rationale.
 */
package com.calbedor.mainlib.common.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All fields are public and mutable; the static block fills the lists and the map once, when the
 * class is first initialised.
 */
public class ExtPermissionConfig {

    /**
     * Caller id for code that belongs to no plugin. ExtPermissionRequestFactory falls back to it,
     * and isExecBusinessPermission always lets it through.
     */
    public static final String sPlatformID   = "platform";
    /**
     * Caller id given to classes under this package name when the plugin lookup finds no package
     * for them.
     */
    public static final String sMicroVideoID = "com.calbedor.microvideo";
    public static final String SP_TAG = "P-";
    public static final String TAG = "EPrmsn";
    /**
     * Default configuration as JSON: one group whose plugin list holds the platform id, a list of
     * permission names each paired with a tip text, and an intervalTime of 120. The string is a
     * public non-final field, so it can be replaced at runtime.
     */
    public static String defaultConfigJson = "{\"pluginGroup\":[{\"groupId\":\"0\",\"groupName\":\"\",\"plugins\":[\"platform\"],\"permissions\":[{\"permissionName\":\"android.permission.RECORD_AUDIO\",\"permissionTips\":\"开启后，可使用语音进行输入或搜索，快捷方便地使用汽车之家\"},{\"permissionName\":\"android.permission.CAMERA\",\"permissionTips\":\"汽车之家需要您授权相机权限，否则无法拍照或者录制视频\"},{\"permissionName\":\"android.permission.ACCESS_FINE_LOCATION\",\"permissionTips\":\"汽车之家需要您授权定位权限，否则无法使用定位功能\"},{\"permissionName\":\"android.permission.ACCESS_COARSE_LOCATION\",\"permissionTips\":\"汽车之家需要您授权定位权限，否则无法使用定位功能\"},{\"permissionName\":\"android.permission.READ_EXTERNAL_STORAGE\",\"permissionTips\":\"汽车之家需要您授权存储权限，否则无法使用相册功能\"},{\"permissionName\":\"android.permission.WRITE_EXTERNAL_STORAGE\",\"permissionTips\":\"汽车之家需要您授权存储权限，否则无法使用相册功能\"}]}],\"intervalTime\":120}";
    /**
     * 插件ID集合：
     *   不走权限中心的插件ID
     * */
    public static       List<String> sExcludePluginNames = new ArrayList<>();
    /**
     * 插件ID集合：
     * 需要走权限中心的插件 ID
     *
     * 接入新插件：每次新接入一个插件，如果有权限相关的开发，那么把插件 ID 写进下面数组中
     * */
    public static       List<String> sEnablePluginNames = new ArrayList<>();

    /**
     * 不需要走权限中心的权限名称集合
     *
     * 封装，获取无需弹窗的权限的 tips
     */
    public static Map<String, String> sNoNeedRationalesTips = new HashMap<>();

    static {
        // Matched against the source ID in ExtPermissionRequestFactory.create; a match makes
        // create return null before any caller id is worked out.
        sExcludePluginNames.add("logo");
        sExcludePluginNames.add("h5");

        // Matched against the caller id from getCallerId; an id missing here that is not the
        // platform id gets no request. The microvideo id is not among the entries added here.
        sEnablePluginNames.add("com.calbedor.main.article");
        sEnablePluginNames.add("com.calbedor.main.club");
        sEnablePluginNames.add("com.calbedor.main.car");
        sEnablePluginNames.add("com.calbedor.main.me");
        sEnablePluginNames.add("com.calbedor.plugin.setting");
        sEnablePluginNames.add("com.calbedor.plugin.imgocr");
        sEnablePluginNames.add("com.calbedor.plugin.carfriend");
        sEnablePluginNames.add("com.calbedor.plugin.assistant");
        sEnablePluginNames.add("com.calbedor.plugin.search");
        sEnablePluginNames.add("com.calbedor.plugin.garage");
        sEnablePluginNames.add("com.calbedor.plugin.violation");
        sEnablePluginNames.add("com.calbedor.main.discovery");
        sEnablePluginNames.add("com.calbedor.plugin.usergrowth");
        sEnablePluginNames.add("com.calbedor.plugin.carscontrast");
        sEnablePluginNames.add("com.calbedor.plugin.demo");


        // Keyed by the full permission string, with a short Chinese label as the value. Because it
        // is a HashMap, iterating it does not follow this insertion order.
        sNoNeedRationalesTips.put("android.permission.INTERNET", "网络");
        sNoNeedRationalesTips.put("android.permission.VIBRATE", "震动");
        sNoNeedRationalesTips.put("android.permission.ACCESS_NETWORK_STATE", "获取网络状态");
        sNoNeedRationalesTips.put("android.permission.SYSTEM_ALERT_WINDOW", "设置悬浮窗");
        sNoNeedRationalesTips.put("android.permission.BLUETOOTH", "蓝牙");
        sNoNeedRationalesTips.put("android.permission.WRITE_SETTINGS", "修改系统设置");
        sNoNeedRationalesTips.put("android.permission.WAKE_LOCK", "保持设备唤醒");
        sNoNeedRationalesTips.put("android.permission.FOREGROUND_SERVICE", "前台服务");
        sNoNeedRationalesTips.put("com.android.launcher.permission.INSTALL_SHORTCUT", "添加快捷方式");
        sNoNeedRationalesTips.put("com.android.alarm.permission.SET_ALARM", "系统闹钟");
        sNoNeedRationalesTips.put("android.permission.REORDER_TASKS", "排序系统任务");
        sNoNeedRationalesTips.put("android.permission.RESTART_PACKAGES", "结束系统任务");
        sNoNeedRationalesTips.put("android.permission.KILL_BACKGROUND_PROCESSES", "结束后台进程");
        sNoNeedRationalesTips.put("android.permission.GET_TASKS", "允许程序获取当前或最近运行的应用");
        sNoNeedRationalesTips.put("android.permission.RECEIVE_BOOT_COMPLETED", "允许程序开机自动运行");
        sNoNeedRationalesTips.put("android.permission.BROADCAST_STICKY", "发送粘性广播");
        sNoNeedRationalesTips.put("android.permission.RECEIVE_USER_PRESENT", "允许程序唤醒机器");
        sNoNeedRationalesTips.put("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", "允许程序访问额外的定位提供者指令");
        sNoNeedRationalesTips.put("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION", "不显示下载通知");
        sNoNeedRationalesTips.put("android.permission.FLASHLIGHT", "闪光灯");
        sNoNeedRationalesTips.put("android.permission.REQUEST_INSTALL_PACKAGES", "安装应用");
        sNoNeedRationalesTips.put("android.permission.ACCESS_WIFI_STATE", "获取WiFi状态");
        sNoNeedRationalesTips.put("android.permission.READ_PRIVILEGED_PHONE_STATE", "设备标识符");
        sNoNeedRationalesTips.put("android.permission.CHANGE_WIFI_MULTICAST_STATE", "改变WiFi多播状态");
        sNoNeedRationalesTips.put("android.permission.MODIFY_AUDIO_SETTINGS", "修改声音设置");
        sNoNeedRationalesTips.put("android.permission.CHANGE_NETWORK_STATE", "改变WLAN状态");
    }

}
