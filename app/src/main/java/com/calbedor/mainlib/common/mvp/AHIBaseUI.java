package com.calbedor.mainlib.common.mvp;

import android.content.DialogInterface;

import com.calbedor.mvp.base.IBaseUI;
import com.calbedor.uikit.loading.AHUILoadingView;

/**
 * UI contract for MVP screens: error page, progress dialog and toast. The slide activity in this
 * package implements it. The progress dialog overloads differ only in an optional cancel listener,
 * and showToast has an overload with an explicit duration.
 */
public interface AHIBaseUI extends IBaseUI {
    /**
     * 提示显示错误页面样式
     *
     * @param type   错误样式类型
     */
   void showErrorLayout(int type) ;
    /**
     * 提示显示错误页面样式
     *
     * @param loadingView  供自定义的错误layout处理
     */
     void setErrorLayout(AHUILoadingView loadingView) ;
    /**
     * 提示显示错误页面样式
     *
     * @param loadingView  供自定义的错误layout处理
     * @param listener 错误layout中重新加载按钮的监听
     */
    void setErrorLayout(AHUILoadingView loadingView, AHUILoadingView.LoadActionListener listener) ;
    /**
     * 获取alert的错误提示view
     * @return 获取alert的错误提示view
     */
    AHUILoadingView getErrorLayout();

    /**
     * 隐藏alert的错误提示view
     */
    void hideErrorLayout();

    /**
     * 显示加载进度框
     *
     * @param message 进度框提示文字
     */
    void showProgressDialog(String message, boolean cancleAble, boolean cancleOnTouchOutside);

    /**
     * 带取消事件的显示加载进度框
     *
     * @param message 进度框提示文字
     */
    void showProgressDialog(String message, boolean cancleAble, boolean cancleOnTouchOutside, DialogInterface.OnCancelListener listener);

    /**
     * 隐藏加载进度框
     */
    void hideProgressDialog();

    /**
     * 显示Toast
     *
     * @param msg 提示信息
     */
    void showToast(String msg);
    /**
     * 显示Toast
     *
     * @param msg      提示信息
     * @param duration 显示时间
     */
    void showToast(String msg, int duration);
}
