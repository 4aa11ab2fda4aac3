package com.pingan.mini.pgmini.widget;

import com.pingan.mini.pgmini.db.DatabaseHelper;
import com.pingan.mini.pgmini.db.FavoriteObserver;

/**
 * The delayed update of the title bar: it starts watching the favorites and reads the state of
 * this mini-program.
 */
final class DeferredUpdateTask implements Runnable {

    private final PAMiniMainTitleView view;

    DeferredUpdateTask(PAMiniMainTitleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.page == null) {
            return;
        }
        if (view.favoriteObserver == null) {
            view.favoriteObserver = new FavoriteObserver(view);
            try {
                view.getContext().getContentResolver().registerContentObserver(
                        DatabaseHelper.getUri(view.getContext(), "mina_favor"), true, view.favoriteObserver);
            } catch (Exception e) {
                // no provider in this process
            }
        }
        view.favoriteSyncTask.run();
    }
}
