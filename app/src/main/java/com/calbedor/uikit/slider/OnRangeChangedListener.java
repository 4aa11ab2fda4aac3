package com.calbedor.uikit.slider;

/**
 * DESC 范围监听回调
 *
 */
public interface OnRangeChangedListener {

    /**
     * 范围
     *
     * @param view
     * @param leftValue
     * @param rightValue
     * @param isFromUser：是否来自于用户,true表示来自用户操作，false表示来自外部改变
     */
    void onRangeChanged(AHRangeSliderView view, float leftValue, float rightValue, boolean isFromUser);

    /**
     * 监听开始
     *
     * @param view
     * @param isLeft：是否是左侧滑块
     */
    void onStartTrackingTouch(AHRangeSliderView view, boolean isLeft);

    /**
     * 监听结束
     *
     * @param view
     * @param isLeft：是否是左侧滑块
     */
    void onStopTrackingTouch(AHRangeSliderView view, boolean isLeft);
}
