/*
 * Contract for the player's loading-state view: besides the IVideoStateView members it provides a
 * picture view and lets the caller switch between the buffering and initial loading styles.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading;

import android.support.annotation.IntDef;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.IVideoStateView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 视频的加载中的样式(直接播放与从播放中重试所带的加载样式)
 *
 */
public interface IVideoLoadingView extends IVideoStateView {

    int BUFFER_LOADING_STYLE = 0;
    int INITIAL_LOADING_STYLE = 1;
    int WITHOUT_TIMER_LOADING_STYLE = 2;

    @IntDef(value = {BUFFER_LOADING_STYLE, INITIAL_LOADING_STYLE, WITHOUT_TIMER_LOADING_STYLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingStyle {
    }

    AHPictureView getAHPictureView();

    void bufferLoadingStyle();

    void initialLoadingStyle();

}
