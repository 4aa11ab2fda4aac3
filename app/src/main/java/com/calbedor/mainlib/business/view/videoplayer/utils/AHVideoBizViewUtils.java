/*
 * Null-tolerant helpers that pass a host's resume, pause and destroy steps on to an
 * AHVideoBizView. A null view makes each call do nothing.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class AHVideoBizViewUtils {
    public static void onResume(final AHVideoBizView AHVideoView) {
        if (AHVideoView != null) {
            AHVideoView.onResume();
        }
    }

    public static void onPause(final AHVideoBizView AHVideoView) {
        if (AHVideoView != null) {
            // Playback is stopped before the view's own onPause runs, so the view is paused with
            // playback already stopped.
            AHVideoView.stopPlay();
            AHVideoView.onPause();
        }
    }

    public static void onDestroy(final AHVideoBizView AHVideoView) {
        if (AHVideoView != null) {
            AHVideoView.resetVideoView();
        }
    }

    /**
     * Has an empty body, so calling it has no effect on the view.
     */
    public static void commonInit(final AHVideoBizView AHVideoView) {
    }

}
