package com.calbedor.common.player.widget.videostateview.initial;

import android.view.View;
import android.widget.ImageView;

import com.calbedor.common.player.widget.videostateview.IVideoStateView;

/**
 *
 * 初始化默认播放UI接口
 */

public interface IVideoInitialView extends IVideoStateView {
    //供一些自定义的button View视
    View getPlayButtonView();

    //获取播放封面
    ImageView getThumbImageView();
}
