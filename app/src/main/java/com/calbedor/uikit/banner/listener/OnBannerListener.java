package com.calbedor.uikit.banner.listener;

/**
 * 点击事件
 */

public interface OnBannerListener<T> {
    /**
     * 点击
     *
     * @param item
     * @param position
     */
    void OnBannerClick(T item, int position);

    /**
     * Called with a banner position; separate from the click callback.
     */
    void onBannerChanged(int position);
}
