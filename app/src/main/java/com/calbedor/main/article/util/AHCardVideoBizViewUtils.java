/*
 * Null-safe static wrappers that forward lifecycle events to an AHBusinessVideoView; a null view
 * is ignored.
 */
package com.calbedor.main.article.util;

import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

public class AHCardVideoBizViewUtils {

    public static void commonInit(AHBusinessVideoView videoView) {
    }

    public static void onResume(AHBusinessVideoView videoView) {
        if (videoView != null) {
            videoView.onResume();
        }
    }

    public static void onPause(AHBusinessVideoView videoView) {
        // 暂停（如果在播放）
        if (videoView != null) {
            // Playback is stopped before the view's own onPause, so a paused card does not keep
            // playing.
            videoView.stopPlay();
            videoView.onPause();
        }
    }

    public static void onDestroy(AHBusinessVideoView videoView) {
        // 重置
        if (videoView != null) {
            // Destroy resets the view through resetVideoView.
            videoView.resetVideoView();
        }
    }
}
