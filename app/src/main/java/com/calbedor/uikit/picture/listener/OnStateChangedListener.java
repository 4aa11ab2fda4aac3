package com.calbedor.uikit.picture.listener;

import com.calbedor.uikit.picture.bean.PictureEntity;
import com.calbedor.uikit.picture.view.AHPhotoBrowsers;

/**
 * Told when the browser is shown (AHPhotoBrowsers.STATE_SHOW) or closed (STATE_EXIT), with the
 * entity and index of the page then current.
 */
public interface OnStateChangedListener {
    void onStateChanged(AHPhotoBrowsers browsers, int state, PictureEntity info, int index);
}
