package com.calbedor.common.player.widget.videostateview.complete;

import android.view.View;
import android.widget.ImageView;

import com.calbedor.common.player.widget.videostateview.IVideoStateView;

/**
 *
 * 视频播放完成View接口
 */

public interface IVideoCompleteView extends IVideoStateView {
    //供一些自定义的button View视
    View getPlayButtonView();

    //获取播放封面
    ImageView getThumbImageView();
}
