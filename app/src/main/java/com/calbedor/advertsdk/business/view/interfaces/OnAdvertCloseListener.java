package com.calbedor.advertsdk.business.view.interfaces;

import android.view.View;

/**
 * 类描述 广告关闭接口
 */
public interface OnAdvertCloseListener {
    /**
     * 广告关闭
     * @param view 用于区分广告实体类展示
     */
    public void onClose(View view);
}
