/*
 * Receives the playback state of a cast session: buffering, start, pause, stop, completion,
 * errors, info and position updates.
 */
package com.calbedor.videodlna.callback;

/**
 * 通知播放状态回调
 */
public interface ProjectionPlayerListener {
    //开始缓冲
    void onLoading();

    void onStart();

    void onPause();

    void onStop();

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, String info);

    void onPositionUpdate(long duration, long position);
}
