/*
 * Refreshes the values in baseInfoCache and PhoneUtil that can change while the app runs: battery
 * level, scale and status, location, orientation and headset state. It does not re-read the fixed
 * identifiers that BaseInfoTask collects. checkTask always passes and cache is empty, so this work
 * happens only when TaskRunnable is in normal mode.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;

public class RefreshBaseInfoTask extends TaskRunnable {

    public RefreshBaseInfoTask(Context appContext) {
        super(appContext);
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "RefreshBaseInfoTask refresh baseInfo");

        // A null receiver reads the sticky battery broadcast once; level and scale default to 0
        // and status to -1 when missing.
        Intent intent = mAppContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        PhoneUtil.setChargeElecity(level, scale);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        PhoneUtil.setBatteryStatus(status);
        
        PhoneUtil.updateLatAndLong(mAppContext.getApplicationContext());

        // Only these two entries of baseInfoCache are overwritten; every other entry keeps what
        // BaseInfoTask stored.
        UmsContents.baseInfoCache.put(UmsConstants.landscape, PhoneUtil.getOrient(mAppContext));
        // 耳机
        UmsContents.baseInfoCache.put(UmsConstants.headset, PhoneUtil.getHeadsetStatus(mAppContext));
    }

    @Override
    public void cache() {
    }

    @Override
    protected boolean checkTask() {
        return true;
    }

}
