/*
 * Drives the animations on the coin dialog: a count label that fades in while rising into place,
 * three images spinning one full turn around the vertical axis, and a view that slides right and
 * dims, with its reverse. Each start method builds a new AnimatorSet, stores it in a field and
 * starts it at once. releaseAnimal cancels whichever stored sets are still running. Callers follow
 * progress through optional listeners. Because one shared instance serves everyone, a listener
 * stays in effect for every later run until it is replaced. Offsets are given in dp and converted
 * with the application's screen density.
 */
package com.calbedor.mainlib.common.view.goldcoin.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Description: 金币弹框上面的小金币的动画帮助类
 */
public class AHCoinAnimalUtil {
    /**
     * Created on first use; volatile so the double-checked creation in getInstance shows other
     * threads a fully built object.
     */
    private static volatile AHCoinAnimalUtil instance = null;
    /**
     * Durations are in milliseconds. The slide and its reverse share one duration so the two
     * motions mirror each other.
     */
    private static final int TIME_TO_SLIDE = 500;
    private static final int TIME_COIN_ROTATION_X = 1000;
    private static final int TIME_COIN_NUM_TRANSLATION_Y = 800;
    /**
     * These hold only the latest set of each kind; each call overwrites its field, so
     * releaseAnimal can reach only the most recent run.
     */
    private AnimatorSet animatorSlide;
    private AnimatorSet animatorShowCoinNum;
    private AnimatorSet animatorTurnAround;
    private AnimatorSet animatorNormal;

    public static AHCoinAnimalUtil getInstance() {
        if (instance == null) {
            synchronized (AHCoinAnimalUtil.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new AHCoinAnimalUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 金币数量动画
     */
    public void showCoinNum(TextView view) {
        // Opacity goes from 0.2 to 1 while the view moves up from 24 dp below its laid-out spot to
        // zero offset. At a density of 3.0 it starts 72 px low.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.2f, 1f});
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{dpToPx(24), 0f});
        animatorShowCoinNum = new AnimatorSet();
        animatorShowCoinNum.setDuration(TIME_COIN_NUM_TRANSLATION_Y);
        animatorShowCoinNum.play(alphaAnimator).with(translationAnimator);
        // The listener field is read when each event fires, not when the set is built, so a
        // listener set mid-animation still gets onComplete.
        animatorShowCoinNum.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (showCoinNumListener != null) {
                    showCoinNumListener.onStart();
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (showCoinNumListener != null) {
                    showCoinNumListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorShowCoinNum.start();
    }

    /**
     * 第二个中金币翻转
     */
    public void turnAround(ImageView coin, ImageView coinNum, ImageView coinMoney) {
        // A full 0 to 360 degree turn leaves each view facing the way it began, so no reset is
        // needed afterward.
        ObjectAnimator ivCoinAnim = ObjectAnimator.ofFloat(coin, "rotationY", new float[]{0f, 360f});
        ObjectAnimator ivCoinNumAnim = ObjectAnimator.ofFloat(coinNum, "rotationY", new float[]{0f, 360f});
        ObjectAnimator ivCoinMoneyAnim = ObjectAnimator.ofFloat(coinMoney, "rotationY", new float[]{0f, 360f});
        animatorTurnAround = new AnimatorSet();
        // All three spins start together and share the 1000 ms duration.
        animatorTurnAround.play(ivCoinAnim).with(ivCoinNumAnim).with(ivCoinMoneyAnim);
        animatorTurnAround.setDuration(TIME_COIN_ROTATION_X);
        animatorTurnAround.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (turnAroundListener != null) {
                    turnAroundListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (turnAroundListener != null) {
                    turnAroundListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorTurnAround.start();
    }

    /**
     * 移动
     */
    public void toSlide(View v) {
        // Moves 45 dp right and fades to half opacity. toNormal is the exact reverse, so the view
        // returns to offset 0 and full opacity only once both have run.
        ObjectAnimator trans = ObjectAnimator.ofFloat(v, "translationX", 0, dpToPx(45));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1, 0.5f);
        animatorSlide = new AnimatorSet();
        animatorSlide.setDuration(TIME_TO_SLIDE);
        animatorSlide.play(trans).with(alpha);
        // Only the start of the slide is reported, through OnSlideListener.onStart.
        animatorSlide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (slideListener != null) {
                    slideListener.onStart();
                }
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
        animatorSlide.start();
    }

    /**
     * 复原
     */
    public void toNormal(View v) {
        // The reverse always starts from the slid values. If toSlide has not run, the view first
        // jumps to 45 dp and half opacity.
        ObjectAnimator trans = ObjectAnimator.ofFloat(v, "translationX", dpToPx(45), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.5f, 1f);
        animatorNormal = new AnimatorSet();
        animatorNormal.setDuration(TIME_TO_SLIDE);
        animatorNormal.play(trans).with(alpha);
        animatorNormal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Only the end is reported, through OnNormalListener.onComplete.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (normalListener != null) {
                    normalListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorNormal.start();
    }

    public int dpToPx(int dp) {
        // Density comes from the application context, not from any view's own context.
        final float scale = AHBaseApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 2.75 gives
        // 123.75 + 0.5 = 124.25, which becomes 124.
        return (int) (dp * scale + 0.5);
    }

    public interface OnShowCoinNumListener {
        void onComplete();

        void onStart();
    }

    /**
     * Each setter replaces the previous listener; passing null turns off that animation's
     * callbacks.
     */
    private OnShowCoinNumListener showCoinNumListener;

    public void setShowCoinNumListener(OnShowCoinNumListener listener) {
        showCoinNumListener = listener;
    }

    public interface OnTurnAroundListener {
        void onComplete();

        void onStart();
    }

    private OnTurnAroundListener turnAroundListener;

    public void setTurnAroundListener(OnTurnAroundListener listener) {
        turnAroundListener = listener;
    }

    public interface OnSlideListener {
        void onStart();
    }

    private OnSlideListener slideListener;

    public void setSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public interface OnNormalListener {
        void onComplete();
    }

    private OnNormalListener normalListener;

    public void setNormalListener(OnNormalListener listener) {
        normalListener = listener;
    }

    /**
     * Cancelling a running AnimatorSet also delivers onAnimationEnd, so a registered count or
     * turn-around listener still receives onComplete here. The listeners themselves stay
     * registered.
     */
    public void releaseAnimal() {
        if (animatorShowCoinNum != null && animatorShowCoinNum.isRunning()) {
            animatorShowCoinNum.cancel();
        }
        if (animatorTurnAround != null && animatorTurnAround.isRunning()) {
            animatorTurnAround.cancel();
        }
        if (animatorSlide != null && animatorSlide.isRunning()) {
            animatorSlide.cancel();
        }
        if (animatorNormal != null && animatorNormal.isRunning()) {
            animatorNormal.cancel();
        }
    }
}
