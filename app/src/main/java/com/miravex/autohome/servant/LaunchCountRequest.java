/*
 * Wraps one LaunchCountServant request so that it can be cancelled. request() reads the current
 * city id and the last publish time from the stored preferences and sends them with the channel
 * given to the constructor. It keeps a non-null StartUpEntity from the reply unless the request
 * has been cancelled. Once cancelled, the object stays cancelled.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.common.bean.StartUpEntity;

public class LaunchCountRequest {
    private LaunchCountServant launchCountServant;
    private boolean isCanceled;
    private final String pVChannel;
    public LaunchCountRequest(String pVChannel){
        this.pVChannel=pVChannel;

    }

    /**
     * The flag is set first, so a reply that arrives after cancel is ignored even if the servant
     * has already finished.
     */
    public void cancel() {
        isCanceled = true;
        if (launchCountServant != null) {
            launchCountServant.cancel();
        }
    }

    /**
     * Each call creates a new servant, so cancel can reach only the most recent one.
     */
    public void request() {
        if (isCanceled) {
            return;
        }

        int mTagId = DataCache.getMycityid();
        String lastPublishTime = SpHelper.getString("tuangou_last_publish_time");
        launchCountServant = new LaunchCountServant();
        launchCountServant.getRequestParams(mTagId, lastPublishTime,pVChannel, new ResponseListener<StartUpEntity>() {
            @Override
            public void onReceiveData(StartUpEntity data, EDataFrom from, Object rawData) {
                if (isCanceled) {
                    return;
                }

                if (data != null) {
                    // A null reply keeps the previous entity. Only this callback writes
                    // mStartUpEntity.
                    mStartUpEntity = data;
                }
            }

            @Override
            public void onFailure(AHError error, Object rawData) {
            }
        });
    }

    private StartUpEntity mStartUpEntity;
}
