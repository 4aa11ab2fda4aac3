/*
 * Configuration bean filled by the host: public fields carry identifiers, environment and feature
 * switches with defaults, and setUserUUID applies a length rule to the UUID before storing it.
 */
package com.pingan.anydoor.sdk;

import android.text.TextUtils;

import com.pingan.anydoor.sdk.module.location.LocationInfo;

/**
 * 使用AnyDoor服务必须初始化并传入参数
 *
 */
public class AnydoorInfo {
    public String userId = "";
    public String appDevicedId = "";
    public String appId = "";
    public String yztAppId = "";
    public String dataVersion = "";
    public String floatingViewShowType = "";
    public boolean isAccountManagerDecoupled = false;

    public boolean isOrgWebTitle = false;
    /**
     * 运行环境，默认prd
     */
    public String environment = "prd";
    /**
     * 日志是否可用
     */
    public String logState = "close";
    /**
     * 是否显示阴影蓝色动画
     */
    public String isOpenBulueAnima;
    /**
     * 插件以什么动画形式打开
     * 左-右、右-左、下-上
     */
    public String openPluginAnim = "BOTTOM_TOP";
    /**
     * 是否开启摇一摇
     */
    public boolean isInitShake = true;
    /**
     * 是否开启游标
     */
    public boolean isTurnOnPad = true;
    public boolean isRymTDLibExist = false;
    /**
     * 相应插件是否需要宿主提供分享能力
     */
    public boolean isShareAbility = true;

    /**
     * 用户UUID
     */
    public String userUUID = null;

    public LocationInfo locationInfo = null;

    /**
     * 是否在启动时清除缓存
     */
    public boolean isCleanCookie = true;

    public boolean preInitProcess = true;


    /**
     * @param uuid 长度限制为不大于128
     */
    public void setUserUUID(String uuid) {
        // A null or empty uuid returns early and keeps whatever userUUID already held.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Over-long values are stored as an empty string, not truncated; for example, a
        // 129-character uuid sets userUUID to "", while exactly 128 characters are kept.
        if (uuid.length() > 128) {
            uuid = "";
        }
        userUUID = uuid;
    }

    public String wxAppId = "";
    /**
     * 盈之团SDK是否存在
     */
    @Deprecated
    public boolean isHasYztUser;


}
