package com.pingan.mini.pgmini.widget;

import android.content.ContentValues;
import android.net.Uri;

import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.pgmini.db.DatabaseHelper;

/**
 * Stores the favorite state that the title bar shows: adds this mini-program to the favorites or
 * removes it.
 */
final class FavoriteResetTask implements Runnable {

    private final PAMiniMainTitleView view;

    FavoriteResetTask(PAMiniMainTitleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.page == null) {
            return;
        }
        MinaInfo info = view.page.getMinaInfo();
        Uri uri = DatabaseHelper.getUri(view.getContext(), "mina_favor");
        try {
            view.getContext().getContentResolver().delete(uri, DatabaseHelper.COLUMN_APP_ID + "=?",
                    new String[]{info.appId});
            if (view.getFavoriteUIStatus()) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.COLUMN_APP_ID, info.appId);
                values.put(DatabaseHelper.COLUMN_APP_NAME, info.appName);
                values.put(DatabaseHelper.COLUMN_APP_ICON, info.appIcon);
                values.put(DatabaseHelper.COLUMN_TIME, System.currentTimeMillis());
                view.getContext().getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            // no provider in this process
        }
    }
}
