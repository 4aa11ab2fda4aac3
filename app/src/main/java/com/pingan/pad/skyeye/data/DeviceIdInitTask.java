/*
 * Sends the init record with the owner's appId and channelId to the init URI. Any throw, including
 * from a null resolver after failed resolution, sets insertFailed, so later page, event and error
 * calls submit this task again.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.content.Context;

class DeviceIdInitTask implements Runnable {

    final DataReporterImpl owner;
    final Context context;

    DeviceIdInitTask(DataReporterImpl owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            owner.resolveUris(context);
            ContentValues cv = new ContentValues();
            cv.put("app_id", owner.appId);
            cv.put("channel_id", owner.channelId);
            owner.contentResolver.insert(owner.initUri, cv);
        } catch (Throwable e) {
            owner.insertFailed = true;
            Logger2.error(e);
        }

    }
}
