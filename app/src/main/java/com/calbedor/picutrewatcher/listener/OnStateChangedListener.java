/*
 * Callback contract for picture watcher state changes. One call reports a new integer state for
 * the item at an index, and the other passes intermediate updates with a view, a width and a float
 * value.
 */
package com.calbedor.picutrewatcher.listener;

import android.view.View;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.picutrewatcher.view.PictureWatcher;

public interface OnStateChangedListener {
    void onStateChanged(PictureWatcher watcher, int state, PictureEntity info, int index);
    void onStateChangeUpdate(PictureWatcher watcher,
                             View view, int width, PictureEntity info, float v, int index);
}
