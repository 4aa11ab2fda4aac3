package com.calbedor.mainlib.common.view.cardlist.play;

/**
 * 说明：视频播放器接口
 */
public interface AHListVideoView {
}
