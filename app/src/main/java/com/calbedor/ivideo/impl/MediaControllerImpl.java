/*
 * Bridges a media controller to an ImmersiveVideoPlayState. On construction it registers itself
 * for buffering, buffer-state, play-state, progress and TCP-speed callbacks. It then forwards
 * play-state, progress and buffer start/end events to the stored listener. Buffering percentage
 * and TCP speed callbacks are received but not forwarded. A null listener is allowed, and each
 * forwarding method checks for it first.
 */
package com.calbedor.ivideo.impl;

import android.os.Bundle;
import android.util.Log;

import com.calbedor.ivideo.listener.ImmersiveVideoPlayState;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;

public class MediaControllerImpl implements IMediaPlayState, IMediaController.IBufferingUpdateListener,
        IMediaController.IProgressChangeListener, IMediaController.IPlayStateChangeListener,
        IMediaController.IBufferStateChangeListener, IMediaController.IVideoTcpSpeedChangeListener {

    private com.calbedor.mediaplayer.widget.IMediaController mIMediaController;
    private ImmersiveVideoPlayState mVideoPlayState;

    /**
     * The controller must be non-null, because it is used here without a check.
     */
    public MediaControllerImpl(IMediaController controller, ImmersiveVideoPlayState state) {
        mIMediaController = controller;
        mVideoPlayState = state;
        mIMediaController.registerBufferingUpdateListener(this);
        mIMediaController.registerBufferStateChangeListener(this);
        mIMediaController.registerPlayStateChangeListener(this);
        mIMediaController.registerProgressChangeListener(this);
        mIMediaController.registerVideoTcpSpeedChangeListener(this);
    }


    @Override
    public void onBufferStateChange(AHMediaInfo ahMediaInfo, int newState) {
        if (mVideoPlayState != null) {
            // 0: buffering started, 1: buffering finished
            if (newState == 0) {
                // Maps the controller's codes to this interface's constants: 0 becomes
                // BUFFERING_START (6) and 1 becomes BUFFERING_END (7). Any other newState is
                // dropped.
                mVideoPlayState.bufferStateChange(ahMediaInfo, ImmersiveVideoPlayState.BUFFERING_START);
            } else if (1 == newState) {
                mVideoPlayState.bufferStateChange(ahMediaInfo, ImmersiveVideoPlayState.BUFFERING_END);
            }
        }
    }

    @Override
    public void onPlayStateChange(AHMediaInfo ahMediaInfo, int playState, int targetState, Bundle bundle) {
        // Logs each transition, then passes playState and targetState through unmapped, so
        // listeners get the controller's raw codes.
        Log.d("ivideo_debug", "onPlayStateChange = " + "playState = " + playState + " ,targetState = " + targetState);
        if (mVideoPlayState != null) {
            mVideoPlayState.playStateChange(ahMediaInfo, playState, targetState, bundle);
        }
    }

    @Override
    public void onProgressChange(AHMediaInfo ahMediaInfo, int progress, int duration) {
        if (mVideoPlayState != null) {
            mVideoPlayState.progressChange(ahMediaInfo, progress, duration);
        }
    }

    @Override
    public void onBufferingUpdate(AHMediaInfo ahMediaInfo, int percent) {

    }


    @Override
    public void onVieoTcpSpeedChange(int status, float tcpspeed) {

    }
}
