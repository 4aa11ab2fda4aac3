package com.calbedor.mainlib.business.cardbox.nonoperate.video;

import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

/**
 * 接口作用 ： 1 令子view 实现此接口 2 声明 2 方法 获取 videoview ; 更改videoview
 */
public interface IVideoCardView {

    /**
     * Returns the card's player; replaceVideoView swaps in another instance.
     */
    AHBusinessVideoView getVideoView();
    void replaceVideoView(AHBusinessVideoView videoView);
}
