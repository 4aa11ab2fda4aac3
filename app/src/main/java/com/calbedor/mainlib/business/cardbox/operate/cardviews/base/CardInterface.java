package com.calbedor.mainlib.business.cardbox.operate.cardviews.base;

import android.view.ViewGroup;

/**
 * 卡片接口
 */
public interface CardInterface {

    /**
     * UI 刷新: 主要修改 卡片内 部分 View 的可视化（TextPrice, Pic）
     */
    void updateUI();


    /**
     * InitView时避免重复添加，发布一个接口
     * 根据卡片类型 创建不同的卡片VIew
     */
    void initCardView(ViewGroup parent);


}
