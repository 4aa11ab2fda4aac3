/*
 * Writes one resume record, with the page name, appId, channelId and the interface and rotation
 * flags, to the resume URI after the owner's URIs are resolved; failures are only logged.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.content.Context;

class ResumeTask implements Runnable {

    final DataReporterImpl owner;
    final Context context;
    final String appId;
    final String channelId;
    final String pageName;
    final boolean isFromInterface;
    final boolean isRecreateByRotation;

    /**
     * The page name is the third argument, ahead of appId and channelId; since all three are
     * strings, swapping them would still compile and would send the wrong fields.
     */
    ResumeTask(DataReporterImpl owner, Context context, String activityName, String appId, String channelId, boolean isFromInterface, boolean isRecreateByRotation) {
        this.owner = owner;
        this.context = context;
        this.pageName = activityName;
        this.appId = appId;
        this.channelId = channelId;
        this.isFromInterface = isFromInterface;
        this.isRecreateByRotation = isRecreateByRotation;
    }

    @Override
    public void run() {
        try {
            owner.resolveUris(context);
            ContentValues cv = new ContentValues();
            cv.put("page_name", pageName);
            // From onActivityResume these arrive as null, and ContentValues keeps them as null
            // entries.
            cv.put("app_id", appId);
            cv.put("channel_id", channelId);
            cv.put("is_from_interface", isFromInterface);
            cv.put("is_recreate_by_rotation", isRecreateByRotation);
            owner.contentResolver.insert(owner.resumeUri, cv);
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
