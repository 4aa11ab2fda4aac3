package com.calbedor.advertsdk.common.view.base;

import android.view.View;

/**
 * 广告点击监听
 */
public interface AdvertViewClickListener {
    /**
     * 广告点击事件的回调，用于统计各类广告点击
     *
     * @param view  被点击的view
     * @param url   广告点击的连接
     */
    void onClick(View view, String url);
}
