/*
 * Null-safe static helpers that pass host lifecycle events on to an AHBusinessVideoView. Resume
 * resumes it, pause stops playback and then pauses it, and destroy resets it. A null view is
 * ignored in every case.
 */
package com.calbedor.mainlib.business.view.platformplayer.utils;

import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

/**
 * 视频
 */

public class AHCommVideoViewUtils {


    public static void onResume(AHBusinessVideoView ahCommVideoView) {
        if(ahCommVideoView != null) {
            ahCommVideoView.onResume();
        }
    }

    public static void onPause(AHBusinessVideoView ahCommVideoView) {
        if(ahCommVideoView != null) {
            ahCommVideoView.stopPlay();
            ahCommVideoView.onPause();
        }
    }

    public static void onDestroy(AHBusinessVideoView ahCommVideoView){
        if(ahCommVideoView != null) {
            ahCommVideoView.resetVideoView();
        }
    }

    public static void commonInit(AHBusinessVideoView ahCommVideoView){

    }

}
