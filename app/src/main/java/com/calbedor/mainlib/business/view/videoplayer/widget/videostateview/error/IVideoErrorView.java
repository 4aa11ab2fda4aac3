/*
 * Contract for the player's error-state view: on top of the shared IVideoStateView members it
 * supplies a retry view and a picture view, both declared non-null.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error;

import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

/**
 * Description: 视频报错的接口
 */
public interface IVideoErrorView extends IVideoStateView {

    /**
     * @info 返回"重试"的View
     *
     */
    @NonNull
    View getReplayView();

    @NonNull
    AHPictureView getAHPictureView();
}
