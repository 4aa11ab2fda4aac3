package com.miravex.autohome.business.radio.utils;

import android.database.Cursor;

/**
 * Hook run on the CursorLoader's background thread after the query. The cursor it returns is the
 * one delivered.
 */
public interface IBackgroudProcesser {
    /**
     * Do something in background with the loaded cursor.
     * 
     * @param fixedCursor
     *            The loaded {@link Cursor}.
     * @return
     *         {@link Cursor} to deliver.
     */
    public Cursor processInBackground(Cursor fixedCursor);

}
