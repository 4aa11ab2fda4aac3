package com.calbedor.uikit.picture.listener;

/**
 * Told of a single tap on a page; isRun is true when the tap goes on to close the browser.
 */
public interface OnSingleTapListener {
    void onSingleTap(boolean isRun);
}
