/*
 * Overlay for the error state, exposing its root view, replay button and background image.
 */
package com.calbedor.ivideo.listener;

import android.view.View;

import com.calbedor.ivideo.weiget.imageview.AHImageView;

public interface IVideoErrorView extends IBaseVideoStateView {
    //重播按钮
    View getReplayView();
    //背景图
    AHImageView getBackgroudView();
}
