/*
 * Records the start of a client session. When the task runs and CommonUtil.createNewSessionID
 * reports a new session, it builds a ClientDataInfo stamped with the construction time. In normal
 * mode it posts that record and then uploads all logs; otherwise it saves the record. If no new
 * session is created, nothing is sent or saved.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.statisticsanalytics.controller.ClientController;
import com.calbedor.statisticsanalytics.objects.ClientDataInfo;

public class ClientDataTask extends TaskRunnable {
    private final String mStartTime;
    private final String mInfoId;

    public ClientDataTask(Context appContext) {
        super(appContext);
        mStartTime = TimeUtil.getPostFormatTime();
        mInfoId = CommonUtil.generateInfoId();
    }

    @Override
    protected boolean checkTask() {
        return mAppContext != null;
    }

    @Override
    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "ClientDataTask do Task");
        if(CommonUtil.createNewSessionID(mAppContext)){
        	ClientDataInfo info = new ClientDataInfo(mAppContext, mInfoId, mStartTime);
        	ClientController.postClientDataInfo(mAppContext, info);
        	// All logs are uploaded only when a new session is created, after this record has been
        	// handed to ClientController.
        	ClientController.uploadAllLog(mAppContext);
        }
    }

    @Override
    public void cache() {
        LogUtil.printLog("UMS_Agent", "ClientDataTask do cache");
        if(CommonUtil.createNewSessionID(mAppContext))
        	new ClientDataInfo(mAppContext, mInfoId, mStartTime).save();
    }
}
