/*
 * Refreshes only the cache entries that can change while the app runs: channel id, orientation and
 * headset state. It also pushes the latest battery broadcast into PhoneUtil. Values cached by
 * BaseInfoTask stay as they were.
 */
package com.calbedor.ums.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

public class RefreshBaseInfoTask extends TaskRunnable {

    public RefreshBaseInfoTask(final Context context) {
        super(context);
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "RefreshBaseInfoTask refresh baseInfo");
        UmsContents.baseInfoCache.put(UmsConstants.channelid, CommonUtil.getChannelId(mAppContext));

        // The sticky battery intent is read without registering a receiver. Missing level or scale
        // default to 0, and a missing status defaults to -1.
        Intent batteryIntent = mAppContext.getApplicationContext().
                registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        PhoneUtil.setChargeElecity(batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,0),
                batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE,0));
        PhoneUtil.setBatteryStatus(batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));

        UmsContents.baseInfoCache.put(UmsConstants.landscape, PhoneUtil.getOrient(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.headset, PhoneUtil.getHeadsetStatus(mAppContext));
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
