package com.pingan.mini.pgmini.db;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.pingan.mini.pgmini.widget.PAMiniMainTitleView;

import java.lang.ref.WeakReference;

/**
 * Tells the title bar when the favorites change, so it shows the new state.
 */
public class FavoriteObserver extends ContentObserver {

    private final WeakReference<PAMiniMainTitleView> viewRef;

    public FavoriteObserver(PAMiniMainTitleView view) {
        super(new Handler(Looper.getMainLooper()));
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onChange(boolean selfChange) {
        PAMiniMainTitleView view = viewRef.get();
        if (view != null) {
            view.scheduleUpdate();
        }
    }
}
