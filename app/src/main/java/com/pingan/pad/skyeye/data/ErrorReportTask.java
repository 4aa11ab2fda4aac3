/*
 * Formats a captured throwable into one string with ErrorFormatter and inserts it under the
 * "error" key at the error URI, after making sure the owner's URIs are resolved.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.content.Context;

class ErrorReportTask implements Runnable {

    final DataReporterImpl owner;
    final Context context;
    final Throwable error;

    ErrorReportTask(DataReporterImpl owner, Context context, Throwable err) {
        this.owner = owner;
        this.context = context;
        this.error = err;
    }

    @Override
    public void run() {
        try {
            owner.resolveUris(context);
            ContentValues cv = new ContentValues();
            String errMessage = ErrorFormatter.getInstance().format(error);
            cv.put("error", errMessage);
            owner.contentResolver.insert(owner.errorUri, cv);
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
