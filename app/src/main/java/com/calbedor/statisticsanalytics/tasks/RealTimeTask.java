/*
 * Sends one category-tagged record whose start time is taken at construction. run posts a
 * RealTimeInfo directly, and because cache is empty, nothing is kept outside normal mode.
 * checkTask requires a context and a non-empty category.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.objects.RealTimeInfo;

import java.util.HashMap;

public class RealTimeTask extends TaskRunnable {
    private String mInfoId;
    private final String mStartTime;
    private final HashMap<String, String> mParams;
    private String mCategory;

    public RealTimeTask(Context appContext, String infoId, String category,
            HashMap<String, String> params) {
        super(appContext);
        this.mInfoId = infoId;
        this.mCategory = category;
        mParams = new HashMap<String, String>();
        // Copies the caller's params so that later changes to that map do not reach the record.
        mParams.putAll(params);
        mStartTime = TimeUtil.getPostFormatTime();
    }

    @Override
    protected boolean checkTask() {
        if (mAppContext == null) {
            return false;
        }
        return (mCategory != null && !"".equals(mCategory));
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "RealTimeTask do Task");
        RealTimeInfo info = new RealTimeInfo(mAppContext, mInfoId, mCategory,mParams, mStartTime);        
        info.post();
    }

    @Override
    public void cache() {
        // In non-normal mode the record is dropped.
        return;
    }
}
