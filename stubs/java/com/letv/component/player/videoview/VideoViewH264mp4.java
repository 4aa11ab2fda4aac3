package com.letv.component.player.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.letv.component.player.AutoHomePlayerControl;

/**
 * Stand-in for the Letv SDK's MP4 player view (a native decoder): Android's VideoView plays the
 * stream, and the listeners that VideoView does not take are set on its player once prepared.
 */
public class VideoViewH264mp4 extends VideoView implements AutoHomePlayerControl {
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private boolean mPaused;
    private boolean mPrepared;

    public VideoViewH264mp4(Context context) {
        super(context);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                mp.setOnSeekCompleteListener(mOnSeekCompleteListener);
                mp.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    /**
     * Like the native player's view, it sizes to its video: with none loaded it has no size but what its parent fixes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mPrepared) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void start() {
        super.start();
        mPaused = false;
    }

    @Override
    public void pause() {
        super.pause();
        mPaused = true;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mPaused = false;
    }

    @Override
    public void release() {
        stopPlayback();
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    /**
     * The view lays itself out again; VideoView keeps the video's aspect within it.
     */
    @Override
    public void adjust(int type) {
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }
}
