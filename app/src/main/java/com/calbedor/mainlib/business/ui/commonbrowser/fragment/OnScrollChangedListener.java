/*
 * Single-method callback receiving four int values per notification, the last two named as
 * previous ones.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

/**
 * webview ScrollView
 */

public interface OnScrollChangedListener {
    void onScrollChanged(final int l, final int t, final int oldl, final int oldt);
}
