/*
 * Contract for error overlays: a retry view and a picture view, both declared non-null, on top of
 * getView.
 */
package com.calbedor.common.player.widget.videostateview.error;

import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.widget.videostateview.IVideoStateView;

/**
 *
 * 视频播放错误View接口
 */

public interface IVideoErrorView extends IVideoStateView {
    //点击该按钮，恢复到Loading状态
    @NonNull
    View getReplayView();

    @NonNull
    AHVideoImageView getAHPictureView();
}
