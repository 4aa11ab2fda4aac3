package com.pingan.anydoor.sdk;

/**
 * UI状态变化回调
 */
public interface IUIStatusCallback {
    /**
     * 状态回调
     *
     * @param isShow 控件是否显示
     * @param deskX  球在哪一侧显示
     */
    void onUIStatus(boolean isShow, int deskX);
}
