/*
 * Callback that receives the VideoInfo of a clicked video.
 */
package com.calbedor.mainlib.business.view.videoplayer.listener;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

public interface VideoClickCall {
    public void onClickCall(VideoInfo vi);
}
