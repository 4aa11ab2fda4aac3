/*
 * Turns page-tracking entries stored in SharedPrefUtil into TracPageTask records queued on
 * TaskManager, then clears the stored set. Each entry is expected in the form
 * "activity@startTime". Each record's end time is the moment its TracPageTask is built.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;
import android.util.Log;

import com.calbedor.statisticsanalytics.TaskManager;
import com.calbedor.statisticsanalytics.common.SharedPrefUtil;

/**
 * Non-exit了的activity的统计
 */
public class LocalTracPageUploadTask extends TaskRunnable {
    public LocalTracPageUploadTask(Context context) {
        super(context);
    }

    @Override
    protected boolean checkTask() {
        return mAppContext != null;
    }

    @Override
    protected void doTask() {
        for (String pageInfo : SharedPrefUtil.getTracPageInfos(mAppContext)) {
            String[] pageInfoValue = pageInfo.split("@");
            // An entry such as "Main@t1" gives activity Main and start t1. An entry with no "@",
            // or with more than one, does not split into two parts and is skipped.
            if (pageInfoValue != null && pageInfoValue.length == 2) {
                String activity = pageInfoValue[0];
                String startTime = pageInfoValue[1];
                Log.e("[UMS]", "LocalTracPageUploadTask: " + pageInfoValue[0] + "||"
                        + pageInfoValue[1]);
                TracPageTask task = new TracPageTask(mAppContext, activity, startTime);
                TaskManager.getInstance().addTask(task);
                SharedPrefUtil.removeTrackPageInfo(mAppContext, activity);
            }
        }

        // Clearing after the loop removes every stored entry, including skipped ones.
        SharedPrefUtil.clearTracPageInfos(mAppContext);
    }

    @Override
    public void cache() {
        // Nothing is kept in non-normal mode; stored entries stay until a normal run.
        return;
    }
}
