/*
 * Callback reporting whether the marker list is visible, whether it has data, and for which video.
 */
package com.calbedor.common.player.widget.commvideo.videopoint;

import com.calbedor.common.player.model.VideoInfo;

public interface OnVideoPointVisibleListener {

    void onVideoPointVisible(boolean visible, boolean hasData, VideoInfo videoInfo);
}
