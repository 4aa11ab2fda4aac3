/*
 * Declares three integer pull-state codes, numbered 5 to 7, and one listener callback that
 * receives such a code and returns a boolean.
 */
package com.calbedor.uikit.refresh.pull;

public interface IPullStateListener {
    /**
     * 关闭当前广告
     */
    int CLOSE_ADVERT = 5;

    /**
     * 抬手进入全屏状态
     */
    int ACTION_UP_TO_FULL_SCREEN = 6;

    /**
     * 隐藏广告，显示网页
     */
    int HIDE_ADVERT_TO_SHOW_WEB_VIEW = 7;


    /**
     * @return 是否已处理该状态
     */
    boolean onPullStateChanged(int status);
}
