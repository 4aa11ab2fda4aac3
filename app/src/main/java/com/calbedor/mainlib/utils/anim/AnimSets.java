/*
 * Factory methods that return ready-configured view animations: two scale changes between full
 * size and 95%, one vertical stretch, and four slides by one parent width or height. Each one sets
 * fill-after so the view keeps its final frame and uses the shared 300 ms duration. The
 * interpolator is applied only when it is not null; otherwise the platform default is kept.
 * AnimViews wraps these methods and attaches the animations to views or to an activity's root
 * view.
 */
package com.calbedor.mainlib.utils.anim;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animation 设置
 */

public class AnimSets {
    /**
     * In milliseconds. AnimViews sets its own constant of the same value on every animation it
     * starts, so changing only this one does not change the timing there.
     */
    public static final long ANIMATION_DURATION = 300;


    /**
     * 缩小：
     */
    public static Animation scaleToShrinkageInAnim(Interpolator interpolator) {
        float from = 1.0f;
        float to = 0.95f;

        // The pivot is placed at half the parent's width and half its height, measured from the
        // view's origin. For a view that fills its parent, this is the view's own centre.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        if(interpolator!= null){
            animation.setInterpolator(interpolator);
        }
        // Fill-after holds the 95% scale after the animation ends, so the view stays shrunk until
        // another animation replaces it.
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);

        return animation;
    }

    /**
     * 放大
     */
    public static Animation scaleToExpandOutAnim(Interpolator interpolator) {
        // Reverse of the shrink: it starts at 95% and returns to full size about the same pivot.
        float fm = 0.95f;
        float to = 1.0f;

        ScaleAnimation animation = new ScaleAnimation(fm, to, fm, to,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        if(interpolator!= null){
            animation.setInterpolator(interpolator);
        }
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);

        return animation;
    }


    /**
     * 垂直中心展开
     */
    public static Animation scaleCenterVerticalExpandInAnim(Interpolator interpolator) {
        // X stays at 1 while Y grows from 20% to full height. The Y pivot at half the parent
        // height makes the view open outwards from the middle; the X pivot has no effect because X
        // does not scale.
        ScaleAnimation animation = new ScaleAnimation(1, 1, 0.2f, 1,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.0f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);

        if(interpolator!= null){
            animation.setInterpolator(interpolator);
        }
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);

        return animation;
    }

    /**
     * 从上往下
     */
    public static Animation transSlideFromTop2BottomAnim(Interpolator interpolator) {
        // Deltas are fractions of the parent. Y goes from 0 to 1.0, one full parent height
        // downward, while X stays at 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT,1.0f);

        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

    /**
     * 从下往上
     */
    public static Animation transSlideFromBottom2TopAnim(Interpolator interpolator) {
        // Starts one parent height below the laid-out position and moves up into place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0
        );
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

    /**
     * 从左划到右
     */
    public static Animation transSlideFromLeft2Right(Interpolator interpolator) {
        // Moves from its place to one parent width to the right.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0
        );

        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

    /**
     * 从右划到左
     */
    public static Animation transSlideFromRight2Left(Interpolator interpolator) {
        // Starts one parent width to the right and slides left into place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0
        );

        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        return animation;
    }

}
