package com.pingan.mini.pgmini.widget;

import android.database.Cursor;

import com.pingan.mini.pgmini.db.DatabaseHelper;

/**
 * Shows whether this mini-program is among the favorites.
 */
final class FavoriteSyncTask implements Runnable {

    private final PAMiniMainTitleView view;

    FavoriteSyncTask(PAMiniMainTitleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.page == null) {
            return;
        }
        boolean favorite = false;
        Cursor cursor = null;
        try {
            cursor = view.getContext().getContentResolver().query(
                    DatabaseHelper.getUri(view.getContext(), "mina_favor"), null,
                    DatabaseHelper.COLUMN_APP_ID + "=?", new String[]{view.page.getAppId()}, null);
            favorite = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            favorite = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        view.setFavouriteStatus(favorite);
    }
}
