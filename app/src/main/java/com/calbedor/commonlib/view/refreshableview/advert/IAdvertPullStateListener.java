/*
 * Declares three integer command codes and a callback that takes a pull state as an int and
 * returns a boolean.
 */
package com.calbedor.commonlib.view.refreshableview.advert;

/**
 * 广告下拉保留状态监听
 *
 */
public interface IAdvertPullStateListener {
    /**
     * 发送指令
     */
    int ACTION_UP_TO_FULL_SCREEN = 6;
    /**
     * The three codes are distinct (5, 6, 7).
     */
    int CLOSE_ADVERT = 5;
    int HIDE_ADVERT_TO_SHOW_WEB_VIEW = 7;

    /**
     * 指令状态回调
     *
     * @param pullState
     * @return
     */
    boolean onPullStateChanged(int pullState);
}
