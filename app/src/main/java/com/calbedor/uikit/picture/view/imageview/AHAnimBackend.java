/*
 * Wraps the original Fresco animation backend of an AnimatedDrawable2 and installs itself in its
 * place, so it can hold a chosen frame once a one-shot animation has played through. onAnimate is
 * the entry point: it takes the drawable, saves its original backend, registers a frame listener
 * and starts playback. Every backend call is forwarded to the saved backend. The listener,
 * drawFrame and onAnimate share mIsPlayComplete, and only setUri and resetAnim clear it. Start and
 * stop are reported to AHAnimBackendListener with the current uri.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.calbedor.uikit.utils.LogUtil;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

class AHAnimBackend implements AnimationBackend{
    private static final String TAG = "AHAnimBackend";
    private AnimatedDrawable2 animDrawable;
    private AnimationBackend mAnimBackend;
    private boolean isOneShot;
    /**
     * Used only when isOneShot is set: true holds frame 0 after one pass, false holds the last
     * frame.
     */
    private boolean stayFirstFrame;
    private AHAnimBackendListener mListener;
    private boolean mAutoAnim; // 是否自动动画 true 是
    private String mUri;
    public AHAnimBackend(boolean autoAnim){
        mAutoAnim = autoAnim;
    }

    public AHAnimBackend(boolean autoAnim,String uri){
        mAutoAnim = autoAnim;
        mUri = uri;
    }

    public void setUri(String uri){
        // A null or unchanged uri keeps the completion flag, so a finished one-shot animation is
        // not replayed for the same uri.
        if (uri != null && !uri.equals(mUri)){
            mUri = uri;
            mIsPlayComplete = false;
            stopAnim();
        }
    }

    public void setAnimOneShot(boolean oneShot,boolean stayFirst){
        isOneShot = oneShot;
        stayFirstFrame = stayFirst;
    }

    /**
     * Clearing completion lets the next onAnimate play a one-shot animation from the start again
     * instead of jumping to the held frame.
     */
    public void resetAnim(){
        stopAnim();
        mIsPlayComplete = false;
    }

    public void stopAnim(){
        if (animDrawable != null) {
            animDrawable.stop();
        }
    }

    public void setAnimListener(AHAnimBackendListener listener){
        mListener = listener;
    }

    /**
     * Set by the frame listener once the last frame is reached and read by drawFrame and onAnimate
     * to pin the held frame.
     */
    private boolean mIsPlayComplete;
    public void onAnimate(@NonNull final Animatable animatable){
        // With auto-animation off, this method never starts anything, so the drawable stays
        // unstarted.
        if (!mAutoAnim){
            return;
        }
        // Skipping a running drawable avoids replacing its listener and firing onAnimationStart a
        // second time.
        if (animatable.isRunning()){
            return;
        }
        // Only one drawable plays at a time, so a previous, different drawable is stopped.
        if (animDrawable != null && animDrawable != animatable){
            animDrawable.stop();
        }
        if (animatable instanceof AnimatedDrawable2){
            animDrawable = (AnimatedDrawable2)animatable;
            if (isOneShot && mIsPlayComplete){
                // A completed one-shot animation is not restarted; with 10 frames it jumps to
                // frame 0 or frame 9.
                animDrawable.jumpToFrame(stayFirstFrame ? 0 : animDrawable.getFrameCount() - 1);
                return;
            }
        } else {
            return;
        }
        // Captured once per start and used by the listener below, so it reflects the frame count
        // at the moment playback began.
        final int frameCount = animDrawable.getFrameCount();
        // Read the original backend before installing this one with setAnimationBackend(this).
        // A drawable started again already holds this object, so its original backend is kept.
        AnimationBackend backend = animDrawable.getAnimationBackend();
        if (backend != this){
            mAnimBackend = backend;
        }
        animDrawable.setAnimationBackend(this);
        // A new listener replaces the previous one on each start, and it closes over this
        // frameCount and animatable.
        animDrawable.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
                if (AHPictureView.sAHPictureViewDebug){
                    LogUtil.d(TAG,"onAnimationStart..");
                }
            }

            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                if (AHPictureView.sAHPictureViewDebug){
                    LogUtil.d(TAG,"onAnimationStop.." + "isOneShot=" + isOneShot);
                }
                if (mListener != null){
                    mListener.onAnimationStop(mUri);
                }
            }

            @Override
            public void onAnimationReset(AnimatedDrawable2 drawable) {
                if (AHPictureView.sAHPictureViewDebug){
                    LogUtil.d(TAG,"onAnimationReset..");
                }
            }

            @Override
            public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                if (AHPictureView.sAHPictureViewDebug){
                    LogUtil.d(TAG,"onAnimationRepeat.." + "isOneShot=" + isOneShot);
                }
            }

            @Override
            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                final boolean bDebug = AHPictureView.sAHPictureViewDebug;
                // With frameCount 10, frame 9 marks completion; if frameCount is 0, the bound is
                // -1 and the first frame already counts.
                if (frameNumber >= frameCount - 1){
                    mIsPlayComplete = true;
                }
                if (isOneShot){
                    if (stayFirstFrame){
                        // The stop waits until playback wraps back to frame 0 after the last
                        // frame, so the animation rests on the first frame.
                        if (frameNumber == 0 && mIsPlayComplete){
                            animatable.stop();
                        }
                    }else{
                        if (mIsPlayComplete){
                            animatable.stop();
                        }
                    }
                }
            }
        });
        // The start is reported only after the backend and the listener are installed.
        animDrawable.start();
        if (mListener != null){
            mListener.onAnimationStart(mUri);
        }
    }

    @Override
    public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) {
        if (mAnimBackend != null){
            // Once a one-shot animation is complete, whatever frame is requested, the held frame
            // is drawn: with 10 frames and stayFirstFrame false, frame 9.
            if (isOneShot && mIsPlayComplete){
                frameNumber = stayFirstFrame ? 0 : getFrameCount() - 1;
            }
            return mAnimBackend.drawFrame(parent, canvas, frameNumber);
        }
        // No original backend has been saved before the first onAnimate, so nothing is drawn.
        return false;
    }

    /**
     * This override and the ones after it do nothing, or return 0, until onAnimate has saved an
     * original backend.
     */
    @Override
    public void setAlpha(int alpha) {
        if (mAnimBackend != null) {
            mAnimBackend.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mAnimBackend != null) {
            mAnimBackend.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setBounds(Rect bounds) {
        if (mAnimBackend != null) {
            mAnimBackend.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (mAnimBackend != null) {
            return mAnimBackend.getIntrinsicWidth();
        }
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        if (mAnimBackend != null) {
            return mAnimBackend.getIntrinsicHeight();
        }
        return 0;
    }

    @Override
    public int getSizeInBytes() {
        if (mAnimBackend != null) {
            return mAnimBackend.getSizeInBytes();
        }
        return 0;
    }

    @Override
    public void clear() {
        if (mAnimBackend != null){
            mAnimBackend.clear();
        }
    }

    @Override
    public int getFrameCount() {
        if (mAnimBackend != null){
            return mAnimBackend.getFrameCount();
        }
        return 0;
    }

    @Override
    public int getFrameDurationMs(int frameNumber) {
        if (mAnimBackend != null){
            return mAnimBackend.getFrameDurationMs(frameNumber);
        }
        return 0;
    }

    @Override
    public int getLoopCount() {
        // Fresco treats a loop count of 0 as infinite looping; in one-shot mode, the original
        // backend's frame count is returned as the loop count.
        if (!isOneShot){
            return 0;
        }
        if (mAnimBackend != null){
            return mAnimBackend.getFrameCount();
        }
        return 0;
    }
}
