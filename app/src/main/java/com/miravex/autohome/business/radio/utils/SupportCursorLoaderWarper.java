/*
 * Extends the support CursorLoader so that an optional processor can transform the queried cursor
 * on the loader's background thread before the cursor is delivered.
 */
package com.miravex.autohome.business.radio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class SupportCursorLoaderWarper extends CursorLoader {
    private IBackgroudProcesser mBackgroudProcesser;

    public SupportCursorLoaderWarper(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public SupportCursorLoaderWarper(Context context) {
        super(context);
    }

    public SupportCursorLoaderWarper setBackgroudProcesser(IBackgroudProcesser backgroudProcesser) {
        mBackgroudProcesser = backgroudProcesser;
        // Returns this so the processor can be set in the same expression that builds the loader.
        return this;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = null;
        try {
            result = super.loadInBackground();
            if (mBackgroudProcesser != null) {
                result = mBackgroudProcesser.processInBackground(result);
            }
        } catch (Exception e) {
            // Any failure in the query or the processor is printed and null is delivered instead
            // of a cursor.
            e.printStackTrace();
        }
        return result;
    }
}
