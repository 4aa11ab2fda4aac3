/*
 * Static helpers that run short property animations on views of the video player, sliding them in
 * or out along an edge or fading them. Each call builds and starts a fresh AnimatorSet and keeps
 * no reference to it, so the class holds no state. Entrance animations make the view VISIBLE when
 * the animation starts, and exit animations hide it only when it ends, so the view stays on screen
 * while it moves. The paired methods animate two views at once, one leaving while the other
 * enters, and the brightness variants reuse the volume ones unchanged.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * 视频View上的动画工具类，方便使用
 */
public class VideoAnimUtils {

    /**
     * Slides the view from 430dp right of its laid-out place back to translation 0 over 300 ms.
     * The start offset is a fixed 430dp converted to pixels, so it does not depend on the view's
     * own width.
     */
    public static void rightInAnim(final View view) {
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX",
                ScreenUtils.dpToPx(view.getContext(), 430.0F), 0);
        transX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view becomes visible as the slide begins, so callers need not show it first,
                // and a GONE view can be passed in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        // A set holding one animator behaves like that animator; the set's 300 ms duration is
        // applied to the child.
        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(transX);
        btSet.setDuration(300);
        btSet.start();
    }

    /**
     * Reverse of rightInAnim: slides from 0 to 430dp right and sets GONE at the end, so the view
     * no longer takes layout space or touches. The 430dp translation stays applied afterwards;
     * rightInAnim starts from that same offset.
     */
    public static void rightOutAnim(final View view) {
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", 0,
                ScreenUtils.dpToPx(view.getContext(), 430.0F));
        transX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(transX);
        btSet.setDuration(300);
        btSet.start();

    }

    /**
     * Slides down from one view height above its place to 0. The height is read when the method is
     * called, so a view that has not been laid out yet has height 0, gets no visible slide and
     * just appears.
     */
    public static void topInAnim(final View view) {
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationY",
                -view.getHeight(), 0);
        transX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(transX);
        btSet.setDuration(300);
        btSet.start();

    }

    /**
     * Mirror of topInAnim, moving up by the view's height. Ending INVISIBLE rather than GONE keeps
     * the bar's layout space, unlike rightOutAnim.
     */
    public static void topOutAnim(final View view) {
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationY",
                0, -view.getHeight());
        transX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //topbar出去以后设置为INVISIBLE
                view.setVisibility(View.INVISIBLE);
            }
        });

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(transX);
        btSet.setDuration(300);
        btSet.start();

    }

    /**
     * Slides up from one view height below its place. As in topInAnim, a height of 0 means no
     * visible movement.
     */
    public static void bottomInAnim(final View view) {
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        transX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(transX);
        btSet.setDuration(300);
        btSet.start();

    }

    /**
     * Drops the view by its own height and leaves it INVISIBLE with that translation still
     * applied; bottomInAnim resets translationY to 0 on the way in.
     */
    public static void bottomOutAnim(final View view) {
        ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        transX.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //bottombar出去以后设置为INVISIBLE
                view.setVisibility(View.INVISIBLE);
            }
        });

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(transX);
        btSet.setDuration(300);
        btSet.start();

    }

    /**
     * 左边->无，右边->调节音量
     * 或者，逆过程：左边->调节音量，右边->无
     * @param left
     * @param right
     */
    public static void volumeToNoneLeftAndRightAnim(final View left, final View right) {
        // Swaps two panels horizontally in 200 ms. Left slides in from one width to its left while
        // fading from 0.6 to 1; right slides one width to the right while fading to 0. Widths are
        // read at call time, so a 300px left panel moves from -300 to 0. Only right is set GONE at
        // the end; left keeps alpha 1 and translation 0.
        ObjectAnimator leftTransX = ObjectAnimator.ofFloat(left, "translationX", -left.getWidth(), 0);
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(left, "alpha", 0.6f, 1f);
        ObjectAnimator rightTransX = ObjectAnimator.ofFloat(right, "translationX", 0, right.getWidth());
        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(right, "alpha", 1f, 0f);

        AnimatorSet btSet = new AnimatorSet();
        // All four animators run in one set, so a single start and end callback covers both views.
        btSet.playTogether(leftTransX, leftAlpha, rightTransX, rightAlpha);
        btSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Both views are shown at start so the right one can be seen leaving, even if it
                // was hidden before.
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //上面的动画执行完毕，要消失却不需要先可见了
                right.setVisibility(View.GONE);
            }

            // A cancelled AnimatorSet still reports onAnimationEnd, so the right view is hidden in
            // that case as well.
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        btSet.setDuration(200);
        btSet.start();

    }

    /**
     * 左边->调节音量，右边->无
     * 或者，逆过程：左边->无，右边->调节音量
     * @param left
     * @param right
     */
    public static void noneToVolumeRightAndLeftAnim(final View left, final View right) {
        // Inverse of volumeToNoneLeftAndRightAnim. Left slides one width left while fading out;
        // right slides in from one width to its right, fading from 0 rather than 0.6. Left is set
        // GONE at the end.
        ObjectAnimator leftTransX = ObjectAnimator.ofFloat(left, "translationX", 0, -left.getWidth());
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(left, "alpha", 1f, 0f);
        ObjectAnimator rightTransX = ObjectAnimator.ofFloat(right, "translationX", right.getWidth(), 0);
        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(right, "alpha", 0f, 1f);

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(leftTransX, leftAlpha, rightTransX, rightAlpha);
        btSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //上面的动画执行完毕，要消失却不需要先可见了
                left.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        btSet.setDuration(200);
        btSet.start();
    }

    /**
     * 上边->无，下边->调节音量
     * 或者，逆过程：上边->调节音量，下边->无
     * @param top
     * @param bottom
     */
    public static void volumeToNoneTopAndBottomAnim(final View top, final View bottom) {
        // Vertical form of the left/right swap, moving translationY. Top comes down from one
        // height above, fading from 0.6 to 1; bottom drops by its own height, fading to 0, and is
        // set GONE at the end.
        ObjectAnimator leftTransX = ObjectAnimator.ofFloat(top, "translationY", -top.getHeight(), 0);
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(top, "alpha", 0.6f, 1f);
        ObjectAnimator rightTransX = ObjectAnimator.ofFloat(bottom, "translationY", 0, bottom.getHeight());
        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(bottom, "alpha", 1f, 0f);

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(leftTransX, leftAlpha, rightTransX, rightAlpha);
        btSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                top.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //上面的动画执行完毕，要消失却不需要先可见了
                bottom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        btSet.setDuration(200);
        btSet.start();

    }

    /**
     * 上边->调节音量，下边->无
     * 或者，逆过程：上边->无，下边->调节音量
     * @param top
     * @param bottom
     */
    public static void noneToVolumeBottomAndTopAnim(final View top, final View bottom) {
        // Top rises by its own height while fading out and is set GONE at the end. Bottom rises
        // from one height below into place, fading from 0.6 to 1.
        ObjectAnimator leftTransX = ObjectAnimator.ofFloat(top, "translationY", 0, -top.getHeight());
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(top, "alpha", 1f, 0f);
        ObjectAnimator rightTransX = ObjectAnimator.ofFloat(bottom, "translationY", bottom.getHeight(), 0);
        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(bottom, "alpha", 0.6f, 1f);

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(leftTransX, leftAlpha, rightTransX, rightAlpha);
        btSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                top.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //上面的动画执行完毕，要消失却不需要先可见了
                top.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        btSet.setDuration(200);
        btSet.start();
    }


    /**
     * 左边->无，右边->调节亮度
     * 或者，逆过程：左边->调节亮度，右边->无
     * @param left
     * @param right
     */
    public static void brightnessToNoneLeftAndRightAnim(final View left, final View right) {
        // Same motion as the volume swap; only the views passed in differ.
        volumeToNoneLeftAndRightAnim(left, right);
    }

    /**
     * 左边->调节亮度，右边->无
     * 或者，逆过程：左边->无，右边->调节亮度
     * @param left
     * @param right
     */
    public static void noneToBrightnessRightAndLeftAnim(final View left, final View right) {
        // Delegates to the volume version with the same views.
        noneToVolumeRightAndLeftAnim(left, right);
    }

    /**
     * 上边->无，下边->调节亮度
     * 或者，逆过程：上边->调节亮度，下边->无
     * @param top
     * @param bottom
     */
    public static void brightnessToNoneTopAndBottomAnim(final View top, final View bottom) {
        // Delegates to the vertical volume swap.
        volumeToNoneTopAndBottomAnim(top, bottom);
    }

    /**
     * 上边->调节亮度，下边->无
     * 或者，逆过程：上边->无，下边->调节亮度
     * @param top
     * @param bottom
     */
    public static void noneToBrightnessBottomAndTopAnim(final View top, final View bottom) {
        // Delegates to the vertical volume swap in the other direction.
        noneToVolumeBottomAndTopAnim(top, bottom);
    }


    /**
     * When isCanceled is true nothing happens, not even a visibility change, so the view keeps its
     * current state. Otherwise the view is made visible and fades from alpha 0 to 1 over 200 ms.
     */
    public static void inAlphaAnim(final View view, boolean isCanceled) {
        if (isCanceled) {
            return;
        }

        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(animAlpha);
        btSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        btSet.setDuration(200);
        btSet.start();
    }

    /**
     * Same early return as inAlphaAnim; otherwise fades from 1 to 0 and sets GONE at the end.
     * Alpha is left at 0, so a later show has to restore it, which inAlphaAnim does by starting
     * from 0.
     */
    public static void outAlphaAnim(final View view, boolean isCanceled) {
        if (isCanceled) {
            return;
        }

        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);

        AnimatorSet btSet = new AnimatorSet();
        btSet.playTogether(animAlpha);
        btSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Making the view VISIBLE at start means the fade is seen even if the view was
                // hidden when the call was made.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });

        btSet.setDuration(200);
        btSet.start();

    }

}
