/*
 * Reports the result of a request for play data: a list of video entries on success, or an error
 * message.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

import java.util.List;

/**
 * 请求视频播放数据 接口
 */

public interface IRequestPlayDataCallback {
    void onSuccess(List<VideoInfo> videoInfos);

    void onError(String errorMsg);
}
