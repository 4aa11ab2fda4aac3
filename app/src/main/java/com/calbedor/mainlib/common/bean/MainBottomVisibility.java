/*
 * Immutable flag, fixed at construction, telling whether the main page bottom is shown.
 */
package com.calbedor.mainlib.common.bean;

/**
 * 主页底部的显隐
 */
public class MainBottomVisibility {
    private boolean mIsShow;

    public MainBottomVisibility(boolean isShow) {
        mIsShow = isShow;
    }

    public boolean isShow() {
        return mIsShow;
    }

}
