package com.calbedor.uikit.banner.listener;

import android.support.annotation.Px;

/**
 * 页面改变
 */

public interface OnBannerChangeListener {
    /**
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    public void onBannerScrolled(int position, float positionOffset, @Px int positionOffsetPixels);

    /**
     * @param state
     */
    public void onBannerScrollStateChanged(int state);

    /**
     * @param position
     */
    public void onBannerSelected(int position);
}
