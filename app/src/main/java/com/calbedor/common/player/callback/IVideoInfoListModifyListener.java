/*
 * Implementers receive a list of VideoInfo entries and return an int index.
 */
package com.calbedor.common.player.callback;

import com.calbedor.common.player.model.VideoInfo;

import java.util.List;

/**
 * 视频播放列表回调接口
 * 
 *
 */
public interface IVideoInfoListModifyListener {

    int getVideoIndex(List<VideoInfo> list);

}
