package com.calbedor.mainlib.core;

/**
 * 点击返回按钮监听
 */
public interface OnBackPressedListener {

    /**
     * 点击回退键
     */
    public boolean onBackPressed();
}
