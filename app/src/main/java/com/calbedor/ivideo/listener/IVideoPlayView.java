/*
 * Overlay used during playback, exposing its root view, a screenshot image and a pause button.
 */
package com.calbedor.ivideo.listener;

import android.view.View;

import com.calbedor.ivideo.weiget.imageview.AHImageView;

public interface IVideoPlayView extends IBaseVideoStateView {
    //截图
    AHImageView getScreenshotView();
    //暂停按钮
    View getPlayButtonView();
}
