/*
 * Writes one page-end record: the caller's params converted by toContentValues, plus page_name and
 * the rotation flag, inserted at the page-end URI after the owner's URIs are resolved.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;

class PageEndTask implements Runnable {

    final DataReporterImpl owner;
    final Context context;
    final Map params;
    final String pageName;
    final boolean isRecreateByRotation;

    PageEndTask(DataReporterImpl owner, Context context, Map params, String pageName, boolean isRecreateByRotation) {
        this.owner = owner;
        this.context = context;
        this.params = params;
        this.pageName = pageName;
        this.isRecreateByRotation = isRecreateByRotation;
    }

    @Override
    public void run() {
        try {
            owner.resolveUris(context);
            ContentValues cv = owner.toContentValues(params);
            // Put after the params, so a caller key with the same name is overwritten; params
            // {page_name=X} with pageName Main send Main.
            cv.put("page_name", pageName);
            cv.put("is_recreate_by_rotation", isRecreateByRotation);
            owner.contentResolver.insert(owner.pageEndUri, cv);

        } catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
