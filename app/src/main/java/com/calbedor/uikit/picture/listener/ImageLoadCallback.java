package com.calbedor.uikit.picture.listener;

/**
 * Told when the picture of a page has loaded or failed to.
 */
public interface ImageLoadCallback {
    void onLoadSuccess(int position, String url);

    void onLoadFailure(int position, String url);
}
