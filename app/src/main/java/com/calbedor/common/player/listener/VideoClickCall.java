/*
 * Single-method callback that is handed the VideoInfo of a clicked video.
 */
package com.calbedor.common.player.listener;

import com.calbedor.common.player.model.VideoInfo;

public interface VideoClickCall {

    /**
     * 视频点击后投屏选项监听
     * @param tvPlayData
     */
    void onClickCall(VideoInfo tvPlayData);

}
