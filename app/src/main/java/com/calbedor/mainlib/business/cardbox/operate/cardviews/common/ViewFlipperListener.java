package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

/**
 * @desc 监听器
 */
public interface ViewFlipperListener {

    /**
     * 切换到下一项时回调
     */
    void onShowNext();
}
