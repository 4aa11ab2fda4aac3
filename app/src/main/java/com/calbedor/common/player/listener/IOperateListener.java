/*
 * Callback contract for player UI operations: container display changes, the full-screen click and
 * the size change around it, back, play, progress, clarity switch, and the first start click.
 * AbsOperateListener provides an empty base whose boolean methods return false.
 */
package com.calbedor.common.player.listener;

import com.calbedor.common.player.model.VideoInfo;

public interface IOperateListener {

    boolean onChangeTopContainerDisplay(boolean isShow);

    boolean onChangeBottomContainerDisplay(boolean isShow);

    boolean onClickFullScreen();

    void onChangedScreenSizeBefore(boolean isFullScreen);

    void onChangedScreenSizeAfter(boolean isFullScreen);

    boolean onKeyDownBack();

    boolean onClickBack();

    boolean onClickPlay();

    void onChangeProgressBar(int percent);

    void onClickClaritySwitch(VideoInfo claritySwitch);

    void onChangeTopBottomLayoutVisibility(boolean isVisible);

    /**
     * 点击播放
     * 网络环境判断之后
     *
     * @return true: 自己处理视频源下载 false: 框架内部处理
     */
    boolean onFirstClickStartButton();
}
