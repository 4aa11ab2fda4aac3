/*
 * Pair of visibility hooks, each given the XToast instance concerned.
 */
package com.calbedor.mainlib.business.view.publish;

public interface OnToastListener {

    /**
     * 当显示的时候
     */
    void onShow(XToast toast);

    /**
     * 当消失的时候
     */
    void onDismiss(XToast toast);

}
