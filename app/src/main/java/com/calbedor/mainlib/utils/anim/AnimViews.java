/*
 * Starts the AnimSets animations either on a given View or on an Activity's root content view.
 * Each activity method gets the animation, sets its duration to this class's 300 ms constant, and
 * adds a listener that finishes the activity at the end when isCloseActivity is true. The view
 * methods pass the caller's listener through instead. The root view is looked up twice per call,
 * once for setAnimation and once for startAnimation.
 */
package com.calbedor.mainlib.utils.anim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

/**
 * 启动一个 Animation
 */

public class AnimViews {
    /**
     * 动画的时间
     */
    public static final long ANIMATION_DURATION = 300;

    /**
     * 缩小
     *
     * @param context          Activity
     * @param isCloseActivity  是否关闭
     * @param mInterpolatorTag 拉伸动画效果因子
     */
    public static void activityShrinkageInAnim(final Activity context, final boolean isCloseActivity, final Interpolator mInterpolatorTag) {
        // Shrinks to 95% about the centre. With isCloseActivity false the activity stays open and,
        // because of fill-after, stays shrunk.
        Animation animation = AnimSets.scaleToShrinkageInAnim(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        // finish is called from onAnimationEnd, so the activity closes only after the shrink has
        // played out.
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        animation.setFillAfter(true);
        // getRootView must return a view here, so the activity's content frame needs at least one
        // child. Call this only after setContentView.
        getRootView(context).setAnimation(animation);
        getRootView(context).startAnimation(animation);
    }

    /**
     * Grows from 95% back to full size, which undoes the shrink held by activityShrinkageInAnim.
     */
    public static void activityExpandOutAnim(final Activity context, final boolean isCloseActivity, final Interpolator mInterpolatorTag) {
        Animation animation = AnimSets.scaleToExpandOutAnim(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        animation.setFillAfter(true);
        getRootView(context).setAnimation(animation);
        getRootView(context).startAnimation(animation);
    }

    /**
     * Opens the root view vertically from 20% to full height about the parent's middle.
     */
    public static void activityCenterVerticalExpandInAnim(final Activity context, final boolean isCloseActivity, final Interpolator mInterpolatorTag) {
        Animation animation = AnimSets.scaleCenterVerticalExpandInAnim(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        animation.setFillAfter(true);
        getRootView(context).setAnimation(animation);
        getRootView(context).startAnimation(animation);
    }

    /**
     * Slides the root content one parent height downward. AnimSets sets fill-after, so with
     * isCloseActivity false the content stays drawn one height lower.
     */
    public static void activitySlideFromTop2BottomAnim(final Activity context, final boolean isCloseActivity, final Interpolator mInterpolatorTag) {
        Animation animation = AnimSets.transSlideFromTop2BottomAnim(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        getRootView(context).setAnimation(animation);
        getRootView(context).startAnimation(animation);
    }

    /**
     * The view methods take the caller's listener as given, and it may be null. No activity is
     * finished here.
     */
    public static void viewSlideFromTop2BottomAnim(final View view,final Interpolator mInterpolatorTag,final Animation.AnimationListener listener) {
        Animation animation = AnimSets.transSlideFromTop2BottomAnim(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(listener);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }


    /**
     * Slides the root content up from one parent height below into place.
     */
    public static void activityTransSlideFromBottom2TopAnim(final Activity context, final boolean isCloseActivity, final Interpolator mInterpolatorTag) {
        Animation animation = AnimSets.transSlideFromBottom2TopAnim(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        getRootView(context).setAnimation(animation);
        getRootView(context).startAnimation(animation);
    }

    /**
     * Slides the given view up from one parent height below into its own position.
     */
    public static void viewTransSlideFromBottom2TopAnim(final View view,final Interpolator mInterpolatorTag,final Animation.AnimationListener listener) {
        Animation animation = AnimSets.transSlideFromBottom2TopAnim(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(listener);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }


    /**
     * Moves the root content one parent width to the right. Fill-after comes only from AnimSets,
     * since it is not set again here.
     */
    public static final void activityTransSlideFromLeft2RightAnim(
            final Activity context,
            final boolean isCloseActivity,
            final Interpolator mInterpolatorTag) {
        Animation animation = AnimSets.transSlideFromLeft2Right(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        getRootView(context).setAnimation(animation);
        getRootView(context).startAnimation(animation);
    }

    /**
     * Slides the given view one parent width to the right and reports to the caller's listener.
     */
    public static void viewTransSlideFromLeft2RightAnim(final View view,final Interpolator mInterpolatorTag,final Animation.AnimationListener listener) {
        Animation animation = AnimSets.transSlideFromLeft2Right(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(listener);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }


    /**
     * Slides the root content in from one parent width to the right.
     */
    public static void activityTransSlideFromRight2LeftAinm(
            final Activity context,
            final boolean isCloseActivity,
            final Interpolator mInterpolatorTag
    ) {
        Animation animation = AnimSets.transSlideFromRight2Left(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        getRootView(context).setAnimation(animation);
        getRootView(context).startAnimation(animation);
    }

    public static void viewTransSlideFromRight2LeftAinm(final View view,final Interpolator mInterpolatorTag,final Animation.AnimationListener listener) {
        Animation animation = AnimSets.transSlideFromRight2Left(mInterpolatorTag);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(listener);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }


    /**
     * android.R.id.content is the frame that holds the layout given to setContentView, and its
     * first child is that layout's root. getChildAt returns null when the frame has no children.
     */
    public static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Listener with empty callbacks, so the activity methods need to override only onAnimationEnd.
     */
    static class AnimationListenerImpl implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
