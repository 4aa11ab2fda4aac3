/*
 * Reports client data. The id and start time are fixed when the task is created. On run it posts a
 * ClientDataInfo and then asks ClientController to upload all logs. In cache mode it only saves
 * the info, and no logs are uploaded.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.objects.ClientDataInfo;

public class ClientDataTask extends TaskRunnable{

  private final String mInfoId;
  private final String mStartTime;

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
    ClientDataInfo clientDataInfo = new ClientDataInfo(mAppContext, mInfoId, mStartTime);
    ClientController.postClientDataInfo(mAppContext, clientDataInfo);
    //上传log
    ClientController.uploadAllLog(mAppContext);
  }

  @Override
  public void cache() {
    LogUtil.printLog("UMS_Agent", "ClientDataTask do cache");
    ClientDataInfo clientDataInfo = new ClientDataInfo(mAppContext, mInfoId, mStartTime);
    clientDataInfo.save();
  }

}
