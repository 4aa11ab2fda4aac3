/*
 * Fills the shared baseInfoCache with the device and app values that BaseInfo constructors copy,
 * so records built before it runs find these keys unset. It also pushes the current battery
 * broadcast into PhoneUtil and sets the static location pair to zero. The task persists nothing
 * and always passes its check.
 */
package com.calbedor.ums.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.util.Locale;

public class BaseInfoTask extends TaskRunnable {

    public BaseInfoTask(final Context context) {
        super(context);

    }

    @Override
    protected void doTask() {
        //get base info to cache,unchanged
        LogUtil.printLog("UMS_Agent", "get baseInfo cache");
        UmsContents.baseInfoCache.put(UmsConstants.platform, "android");
        UmsContents.baseInfoCache.put(UmsConstants.os_version, PhoneUtil.getOsVersion(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.language, Locale.getDefault().getLanguage());
        UmsContents.baseInfoCache.put(UmsConstants.resolution, PhoneUtil.getResolution(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.devicename, PhoneUtil.getDeviceName());
        // Root detection is stored as "1" or "0".
        UmsContents.baseInfoCache.put(UmsConstants.isJailBroken, PhoneUtil.hasRoot() ? "1" : "0");

        UmsContents.baseInfoCache.put(UmsConstants.thirddeviceid, CommonUtil.getThirdDeviceId(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.mac_address, CommonUtil.getLocalMacAddress(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.operator, PhoneUtil.getOperatorCode(mAppContext));

        // The IMEI is stored under the idfv key, and BaseInfo reports it as idfv.
        UmsContents.baseInfoCache.put(UmsConstants.idfv, PhoneUtil.getIMEI(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.imsi, PhoneUtil.getIMSI(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.local, CommonUtil.getCurrentTimeZone());

        UmsContents.baseInfoCache.put(UmsConstants.appkey, CommonUtil.getAppKey(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.version, PackageUtil.getAppVersion(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.sdk_version, "8.5.24");
        UmsContents.baseInfoCache.put(UmsConstants.channelid, CommonUtil.getChannelId(mAppContext));

        // With a null receiver, registerReceiver returns the last sticky battery-changed intent
        // without registering anything.
        Intent batteryIntent = mAppContext.getApplicationContext().
                registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Raw level and scale, for example 45 and 100, default to 0 when the extras are missing.
        // Status defaults to -1.
        PhoneUtil.setChargeElecity(batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0));
        PhoneUtil.setBatteryStatus(batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));

        UmsContents.baseInfoCache.put(UmsConstants.landscape, PhoneUtil.getOrient(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.headset, PhoneUtil.getHeadsetStatus(mAppContext));

        //location is always reported as zero
        PhoneUtil.sLatAndLong[0] = 0.0;
        PhoneUtil.sLatAndLong[1] = 0.0;
    }

    /**
     * Asks the location listener for a fix, then writes "0" placeholders for the same location
     * keys that BaseInfo puts into its expansion JSON. Errors are only printed.
     */
    private void getLocation() {
            try {
                //go to get location
                UmsContents.locationListener.getLocation();

                UmsContents.baseInfoCache.put("bdlat", "0");
                UmsContents.baseInfoCache.put("bdlot", "0");
                UmsContents.baseInfoCache.put("province_id", "0");
                UmsContents.baseInfoCache.put("city_id", "0");
                UmsContents.baseInfoCache.put("district_id", "0");
                UmsContents.baseInfoCache.put("address", "0");

                LogUtil.printLog("UMS_Agent", "getLocation  baseInfo=" + UmsContents.baseInfoCache.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Nothing to persist for this task.
     */
    @Override
    public void cache() {

    }

    @Override
    protected boolean checkTask() {
        return true;
    }
}
