/*
 * Abstract base for screen transitions that animate an activity's content view. The constructor
 * takes the decor view's first child as the scene root. Subclasses implement the enter and exit
 * plays using the stored duration, delay and interpolator. The end hooks either make the root
 * fully opaque, or hide it and finish the activity with no window animation. The inner listener
 * forwards start and end events from both property animators and view animations to the single
 * registered TransitionListener, always passing isEnter as false.
 */
package com.calbedor.ahai.floatingball.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import com.calbedor.ahai.floatingball.listener.TransitionListener;

/**
 * @category 动画过渡抽象类
 */
public abstract class TransitionAnims {
    private Activity mActivity;
    private View mSceneRoot;
    /**
     * Duration in milliseconds; it stays at 300 until setAnimsDuration changes it.
     */
    private long mTime = 300;
    private long mStartDelay = 0;
    private TransitionListener mListener;
    private TimeInterpolator mTimeInterpolator = new AccelerateDecelerateInterpolator();

    public TransitionAnims(Activity activity) {
        mActivity = activity;
        // The cast assumes the decor view is a ViewGroup, and the activity's window must already
        // exist when a subclass is constructed.
        mSceneRoot = ((ViewGroup) (getActivity().getWindow().getDecorView())).getChildAt(0);
    }

    protected void enterAnimsEnd() {
        mSceneRoot.setAlpha(1f);
    }

    protected void exitAnimsEnd() {
        mSceneRoot.setAlpha(0f);
        // The override with 0, 0 suppresses the system close animation, because the scene has
        // already been animated out; it is called right after finish.
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    /**
     * The Scene we are configuring the transition on.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * RootView of Activity.
     */
    public View getSceneRoot() {
        return mSceneRoot;
    }

    /**
     * Set the startDelay for the transition's animation.
     */
    public void setAnimsStartDelay(long startDelay) {
        mStartDelay = startDelay;
    }

    /**
     * @return The startDelay of  the animation.
     */
    public long getAnimsStartDelay() {
        return mStartDelay;
    }

    /**
     * Set the interpolator for the transition's animation.
     */
    public void setAnimsInterpolator(TimeInterpolator interpolator) {
        mTimeInterpolator = interpolator;
    }

    /**
     * @return The interpolator of  the animation.
     */
    public TimeInterpolator getAnimsInterpolator() {
        return mTimeInterpolator;
    }

    /**
     * Set the duration for the transition's animation.
     */
    public void setAnimsDuration(long duration) {
        mTime = duration;
    }

    /**
     * @return The duration of the animation.
     */
    public long getAnimsDuration() {
        return mTime;
    }

    public void addListener(TransitionListener listener) {
        // Only one listener is kept: a later call replaces the earlier one, and null stops
        // forwarding.
        mListener = listener;
    }

    /**
     * Play the transition's enter animation.
     */
    public abstract void playScreenEnterAnims();

    /**
     * Play the transition's exit animation.
     */
    public abstract void playScreenExitAnims();

    /**
     * Implements both listener interfaces so one instance can be attached to an Animator or to a
     * legacy Animation. Each callback puts its object in the matching argument and null in the
     * other. Cancel and repeat events are not forwarded.
     */
    protected class TransitionAnimsListener implements Animator.AnimatorListener, Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animator animator) {
            if (mListener != null) {
                mListener.onTransitionStart(animator, null, false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (mListener != null) {
                mListener.onTransitionEnd(animator, null, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (mListener != null) {
                mListener.onTransitionStart(null, animation, false);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mListener != null) {
                mListener.onTransitionEnd(null, animation, false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
