/*
 * Callback reporting video point visibility changes, whether user-initiated, along with the
 * affected video's info.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videopoint;

import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;

public interface OnVideoPointVisibleListener {

    void onVideoPointVisible(boolean visible, boolean fromUser, VideoInfo videoInfo);
}
