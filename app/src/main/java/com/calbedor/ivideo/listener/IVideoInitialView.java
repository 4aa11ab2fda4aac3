/*
 * Overlay shown before playback, exposing its root view, background image and play button.
 */
package com.calbedor.ivideo.listener;

import android.view.View;

import com.calbedor.ivideo.weiget.imageview.AHImageView;

public interface IVideoInitialView extends IBaseVideoStateView {
    //背景图
    AHImageView getBackgroudView();
    //播放按钮
    View getPlayButtonView();
}
