package com.quanora.iloanlib.platform.mvp.views;

/**
 * @desc: IView
 */
public interface IView {
    /**
     * 显示Dialog
     *
     * @param visiable 是否显示
     * @param text     显示文字
     */
    void showDialog(boolean visiable, String text);

    /**
     * 显示Toast
     *
     * @param tip
     */
    void showToast(String tip);

    /**
     * finish Activity
     */
    void finishActivity();
}
