/*
 * Writes one pause record holding only the page name and whether the call came through the
 * interface; unlike the page-end task, it carries no params and no rotation flag. URIs are
 * resolved first, and failures are only logged.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.content.Context;

class PauseTask implements Runnable {

    final DataReporterImpl owner;
    final Context context;
    final String pageId;
    final boolean isFromInterface;


    PauseTask(DataReporterImpl owner, Context context, String pageId, boolean isFromInterface) {
        this.owner = owner;
        this.context = context;
        this.pageId = pageId;
        this.isFromInterface = isFromInterface;
    }

    @Override
    public void run() {
        try {
            owner.resolveUris(context);
            ContentValues cv = new ContentValues();
            cv.put("page_name", pageId);
            cv.put("is_from_interface", isFromInterface);
            owner.contentResolver.insert(owner.pauseUri, cv);
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
