/*
 * Eagerly created singleton that extends AnydoorInfo with device, OS and SDK details. init fills
 * those details from the Context and copies the host's settings from a caller-supplied AnydoorInfo
 * into this shared instance. Fields that init does not assign, such as yztAppId, wxAppId,
 * floatingViewShowType, isRymTDLibExist and preInitProcess, keep their defaults here.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;

import com.pingan.anydoor.library.hfutils.HFAppUtils;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;

/**
 * 初始化的内部参数
 */
public class AnydoorInfoInternal extends AnydoorInfo {

    private static AnydoorInfoInternal instance = new AnydoorInfoInternal();

    public static AnydoorInfoInternal getInstance() {
        return instance;
    }

    public static final String DATE = "2021-04-16";
    public static final boolean KAN_YUN_ENV = true;
    public static final String SDK_VERSION = "5.4.10.0416";
    /**
     * 应用版本
     */
    public String appVersion = "1.0.0";
    /**
     * 设备ID
     */
    public String deviceId = "";
    /**
     * 设备类型
     */
    public String deviceType = "";
    /**
     * 系统版本
     */
    public String osVersion = "";
    /**
     * SDK版本
     */
    public String sdkVersion = SDK_VERSION;

    /**
     * Filled by init from the host's isShareAbility field.
     */
    public boolean isHasShareAbility;

    /**
     * Declared again here, so it hides the inherited isInitShake; init writes this copy, and its
     * default is false rather than the parent's true.
     */
    public boolean isInitShake;
    /**
     * 监控通知时间数据
     */
    public String mMonitorNoticeTimeData = "";

    public void init(Context context, AnydoorInfo anydoorInfo) {
        deviceId = TDManager.getDeviceId(context);
        deviceType = "android" + "_" + HFDeviceUtils.getModel();
        osVersion = Tools.getOSVersion();
        userId = anydoorInfo.userId;
        appDevicedId = anydoorInfo.appDevicedId;
        appId = anydoorInfo.appId;
        appVersion = HFAppUtils.getVersionName(context);
        //版本号
        dataVersion = anydoorInfo.dataVersion;
        //港口环境，默认是生产
        environment = anydoorInfo.environment;
        //是否开启蓝色动画
        isOpenBulueAnima = anydoorInfo.isOpenBulueAnima;
        //是否开启日志打印
        logState = anydoorInfo.logState;
        //游标是否显示
        isTurnOnPad = anydoorInfo.isTurnOnPad;
        //插件打开的动画形式，左-右、右-左、下-上
        openPluginAnim = anydoorInfo.openPluginAnim;
        //是否开启摇一摇
        isInitShake = anydoorInfo.isInitShake;
        //相应插件是否需要宿主提供分享能力
        isHasShareAbility = anydoorInfo.isShareAbility;
        //SDK版本号
        sdkVersion = SDK_VERSION;
        //每次程序开启是否清理cookie
        isCleanCookie = anydoorInfo.isCleanCookie;
        isHasYztUser = anydoorInfo.isHasYztUser;
        isOrgWebTitle = anydoorInfo.isOrgWebTitle;
        isAccountManagerDecoupled = anydoorInfo.isAccountManagerDecoupled;

        locationInfo = anydoorInfo.locationInfo;

        // Goes through the setUserUUID length rule: an empty host value leaves this singleton's
        // previous UUID in place, and an over-long one clears it.
        setUserUUID(anydoorInfo.userUUID);
    }

}
