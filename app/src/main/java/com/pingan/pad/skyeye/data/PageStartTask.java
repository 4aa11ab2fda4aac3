/*
 * Writes one page-start record made of the caller's params plus page_name, after resolving the
 * owner's URIs; errors are only logged.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;

class PageStartTask implements Runnable {

    final DataReporterImpl owner;
    final Context context;
    final Map params;
    final String pageName;

    PageStartTask(DataReporterImpl owner, Context context, Map params, String pageName) {
        this.owner = owner;
        this.context = context;
        this.params = params;
        this.pageName = pageName;
    }

    @Override
    public void run() {
        try {
            owner.resolveUris(context);
            ContentValues cv = owner.toContentValues(params);
            // Set after conversion, so it replaces any page_name the params carried.
            cv.put("page_name", pageName);
            owner.contentResolver.insert(owner.pageStartUri, cv);

        } catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
