/*
 * Decides whether an AHVideoBizView counts as playing from its UI state, play flag and progress
 * bar; a null view counts as not playing.
 */
package com.calbedor.mainlib.common.view.cardlist.common;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class ContinuedPlayUtils {
    /**
     * 是否正在播放
     */
    public static boolean isPlaying(AHVideoBizView videoView) {
        if (videoView == null) {
            return false;
        }
        int uIState = videoView.getCurrentUIState();
        return (videoView.isPlay() && uIState == 2)
                || (videoView.getProgressBarProgress() > 0 && uIState == 1);
    }
}
