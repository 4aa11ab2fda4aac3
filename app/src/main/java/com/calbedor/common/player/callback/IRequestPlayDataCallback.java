package com.calbedor.common.player.callback;

import com.calbedor.common.player.model.VideoInfo;

import java.util.List;

/**
 * 请求视频播放地址异步接口
 * 
 *
 */
public interface IRequestPlayDataCallback {

    /**
     * 获取播放地址成功
     * 
     * @param videoInfoList
     */
    void onSuccess(List<VideoInfo> videoInfoList);

    /**
     * 错误信息
     * 
     * @param errMessage
     */
    void onError(String errMessage);

}
