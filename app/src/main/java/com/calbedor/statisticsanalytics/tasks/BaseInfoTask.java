/*
 * Fills the shared UmsContents.baseInfoCache with device, app and environment values that other
 * log records draw on. checkTask always accepts, and cache is empty, so when TaskRunnable.sNormal
 * is false nothing is collected at all. Besides the cache entries, it pushes the current battery
 * level, scale and status and a location refresh into PhoneUtil's static state. The battery,
 * location, orientation and headset steps at the end are the same ones RefreshBaseInfoTask repeats
 * on its own.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.PackageUtil;
import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;

import java.util.Locale;

public class  BaseInfoTask extends TaskRunnable {

    public BaseInfoTask(Context appContext) {
        super(appContext);
    }

    @Override
    protected boolean checkTask() {
        return true;
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "get baseInfo cache");
        
        // 设备ID
        UmsContents.baseInfoCache.put(UmsConstants.deviceid, CommonUtil.getDeviceID(mAppContext));
        
        // 平台
        UmsContents.baseInfoCache.put(UmsConstants.platform, "android");
        
        // 设备操作系统版本
        UmsContents.baseInfoCache.put(UmsConstants.os_version, PhoneUtil.getOsVersion(mAppContext));
        
        // 语言
        UmsContents.baseInfoCache.put(UmsConstants.language, Locale.getDefault().getLanguage());
        
        // 分辨率
        UmsContents.baseInfoCache.put(UmsConstants.resolution, PhoneUtil.getResolution(mAppContext));
        
        // 设备型号
        UmsContents.baseInfoCache.put(UmsConstants.devicename, PhoneUtil.getDeviceName());
        
        // 是否ROOT
        UmsContents.baseInfoCache.put(UmsConstants.isJailBroken, PhoneUtil.hasRoot() ? "1" : "0");
        
        // 第三方设备标示
        UmsContents.baseInfoCache.put(UmsConstants.thirddeviceid, CommonUtil.getThirdDeviceId(mAppContext));

        // MAC
        UmsContents.baseInfoCache.put(UmsConstants.mac_address, CommonUtil.getLocalMacAddress(mAppContext));
        
        // 运营商
        UmsContents.baseInfoCache.put(UmsConstants.operator, PhoneUtil.getOperatorCode(mAppContext));
        
        // IMEI
        UmsContents.baseInfoCache.put(UmsConstants.idfv, PhoneUtil.getIMEI(mAppContext));
        
        // imsi
        UmsContents.baseInfoCache.put(UmsConstants.imsi, PhoneUtil.getIMSI(mAppContext));
        
        // 时区
        UmsContents.baseInfoCache.put(UmsConstants.local, TimeUtil.getTimeZoneName());
        
        // AppKey
        UmsContents.baseInfoCache.put(UmsConstants.appkey, CommonUtil.getAppKey(mAppContext));
        
        // AppVersion
        UmsContents.baseInfoCache.put(UmsConstants.version, PackageUtil.getAppVersion(mAppContext));
        
        // Channel
        UmsContents.baseInfoCache.put(UmsConstants.channelid, CommonUtil.getChannelId(mAppContext));
        // The SDK version is stored here as a fixed literal, while AHPVRequestServant's header
        // reads it through CommonUtil.getSdkVersion; the two sources are separate.
        UmsContents.baseInfoCache.put(UmsConstants.sdk_version, "1.1.5");
        
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing to later ones.
        Intent intent = mAppContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Missing extras default to 0 for level and scale and to -1 for status. Level and scale
        // are passed raw, for example 45 and 100, which leaves the ratio to PhoneUtil.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        PhoneUtil.setChargeElecity(level, scale);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        PhoneUtil.setBatteryStatus(status);
        
        // Location goes into PhoneUtil's state rather than into baseInfoCache.
        PhoneUtil.updateLatAndLong(mAppContext.getApplicationContext());

        UmsContents.baseInfoCache.put(UmsConstants.landscape, PhoneUtil.getOrient(mAppContext));
        // 耳机
        UmsContents.baseInfoCache.put(UmsConstants.headset, PhoneUtil.getHeadsetStatus(mAppContext));
    }

    /**
     * Empty, so in non-normal mode no base info is gathered.
     */
    @Override
    public void cache() {
    }

}
