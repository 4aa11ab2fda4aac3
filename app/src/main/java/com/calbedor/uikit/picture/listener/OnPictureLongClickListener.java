package com.calbedor.uikit.picture.listener;

/**
 * Receives the position of the long-pressed page.
 */
public interface OnPictureLongClickListener {
    void onLongClick(int position);
}
