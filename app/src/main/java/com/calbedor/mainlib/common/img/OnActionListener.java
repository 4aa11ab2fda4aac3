/*
 * Listener told when the image watcher is shown or hidden.
 */
package com.calbedor.mainlib.common.img;

public interface OnActionListener {
    void onShowImageWatcher();

    void onHideImageWatcher();
}
