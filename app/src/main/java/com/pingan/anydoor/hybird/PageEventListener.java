package com.pingan.anydoor.hybird;

/**
 * 页面滑动及显示状态回调
 */
public interface PageEventListener {

    /**
     * 滑动回调
     *
     * @param offsetX 滑动的x值
     * @param offsetY 滑动的y值
     */
    void onScroll(float offsetX, float offsetY);

    /**
     * 显示状态变化
     * @param isVisible 是否可见
     */
    void onVisibilityChanged(boolean isVisible);

    /**
     * 重置（画面复原）的回调
     */
    void onReset();

}
