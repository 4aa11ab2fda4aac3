/*
 * CursorLoader that lets a caller post-process the loaded cursor on the loader's background
 * thread. setBackgroudProcesser stores an IBackgroudProcesser, and loadInBackground passes the
 * queried cursor to it and delivers whatever it returns.
 */
package com.miravex.autohome.business.radio.utils;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoaderWarper extends CursorLoader {
    
    private IBackgroudProcesser mBackgroudProcesser;
    
    public CursorLoaderWarper(Context context) {
        super(context);
    }
    
    public CursorLoaderWarper(Context context , Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        super(context , uri, projection, selection, selectionArgs, sortOrder);
    }
    
    public CursorLoaderWarper setBackgroudProcesser(IBackgroudProcesser backgroudProcesser) {
        mBackgroudProcesser = backgroudProcesser;
        // Returns this so the call can be chained after the constructor.
        return this;
    }
    
    @Override
    public Cursor loadInBackground() {
        Cursor c = super.loadInBackground();
        if (mBackgroudProcesser != null) {
            c = mBackgroudProcesser.processInBackground(c);
        }
        return c;
    }

}
