/*
 * Null-tolerant helpers that pass a host's resume, pause and destroy steps on to an
 * AHBusinessVideoView. A null view makes each call do nothing.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

public class AHCommVideoViewUtils {
    public static void onResume(final AHBusinessVideoView VideoView) {
        if (VideoView != null) {
            VideoView.onResume();
        }
    }

    public static void onPause(final AHBusinessVideoView VideoView) {
        if (VideoView != null) {
            // Playback is stopped before the view's own onPause runs, so the view is paused with
            // playback already stopped.
            VideoView.stopPlay();
            VideoView.onPause();
        }
    }

    public static void onDestroy(final AHBusinessVideoView VideoView) {
        if (VideoView != null) {
            VideoView.resetVideoView();
        }
    }

    /**
     * Has an empty body, so calling it has no effect on the view.
     */
    public static void commonInit(final AHBusinessVideoView VideoView) {
    }

}
