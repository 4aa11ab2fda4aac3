/*
 * Copies every frame of an AnimationDrawable into a new one and notifies an OnFrameAnimListener
 * when start() begins a run. It notifies again through a Handler once the summed frame durations
 * have passed. isStarting marks a pending end callback: while it is set, further start() calls
 * only restart the frames, and stop() cancels the pending callback.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawable extends AnimationDrawable {

    private OnFrameAnimListener mFrameAnimListener;

    private Handler mHandler;
    private int mDuration;
    private boolean isStarting = false;

    public CustomAnimationDrawable(AnimationDrawable d) {
        copyFrame(d);
        // A no-argument Handler binds to the constructing thread's Looper, so the end callback
        // runs on that thread.
        mHandler = new Handler();
    }

    private void copyFrame(AnimationDrawable d) {
        for (int i = 0; i < d.getNumberOfFrames(); i++) {
            addFrame(d.getFrame(i), d.getDuration(i));
            // Total run time: three frames of 100 ms give an mDuration of 300.
            mDuration += getDuration(i);
        }
    }

    @Override
    public void start() {
        super.start();
        if (isStarting) {
            return;
        }

        if (null != mFrameAnimListener) {
            mFrameAnimListener.onStartAnim();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mFrameAnimListener) {
                    mFrameAnimListener.onEndAnim(!isStarting);
                    if (isStarting) {
                        isStarting = false;
                    }
                }
            }
        }, mDuration);
        isStarting = true;
    }

    @Override
    public void stop() {
        super.stop();
        if (isStarting) {
            // Removes every pending message on this Handler; the only thing posted to it here is
            // the end callback.
            mHandler.removeCallbacksAndMessages(null);
        }
        isStarting = false;
    }

    public void setOnFrameAnimListener(OnFrameAnimListener listener) {
        mFrameAnimListener = listener;
    }

    public void release() {
    }


    public interface OnFrameAnimListener {
        public void onStartAnim();

        public void onEndAnim(boolean isFinish);
    }

}
