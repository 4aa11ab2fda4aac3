/*
 * Callback that picks an index from a given list of video entries.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

import java.util.List;

public interface IVideoInfoListModifyListener {
    int getVideoIndex(List<VideoInfo> videoList);
}
