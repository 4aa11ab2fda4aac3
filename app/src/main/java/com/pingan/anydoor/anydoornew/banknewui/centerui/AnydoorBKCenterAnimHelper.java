/*
 * Plays a repeating attention animation on a view, chosen by a one-letter type: "S" slides it
 * vertically, "G" slides it horizontally while fading it, and "F" only fades it. playAnimation
 * checks its input and turns the repeat string into a count. One of three builders then makes a
 * 10-second ObjectAnimator with a SpringInterpolator and starts it. All builders use 11 evenly
 * spaced keyframes, so the slide and fade curves line up. One instance is created on the first
 * getInstance call and shared afterwards.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;

import com.pingan.anydoor.anydoornew.banknewui.SpringInterpolator;

public class AnydoorBKCenterAnimHelper {
    private String TAG = AnydoorBKCenterAnimHelper.class.getSimpleName();
    static AnydoorBKCenterAnimHelper mAnydoorCenterAnimHelper;

    private AnydoorBKCenterAnimHelper() {

    }

    /**
     * The instance is created the first time this is called and returned on every later call.
     */
    public static AnydoorBKCenterAnimHelper getInstance() {
        if (mAnydoorCenterAnimHelper == null) {
            mAnydoorCenterAnimHelper = new AnydoorBKCenterAnimHelper();
        }
        return mAnydoorCenterAnimHelper;
    }

    /**
     * @param animType 动画来源[S,G,F]
     * @param view            动画的view
     * @param deviationPx     偏移量
     * @param animTimes       动画次数
     */
    public void playAnimation(String animType, View view, int deviationPx, String animTimes) {
        // An empty type or a null view starts nothing. A type other than S, G or F (case ignored)
        // also falls through without animating.
        if (TextUtils.isEmpty(animType) || view == null) {
            return;
        }
        // -1 means "repeat forever". A null or non-numeric animTimes keeps it, because the parse
        // failure is swallowed.
        int times = -1;
        try {
            times = Integer.parseInt(animTimes);
        } catch (NumberFormatException e) {
        }
        // Zero and negative counts are treated like an unparseable string. For example "0" gives
        // -1 and an infinite loop, while "3" stays 3.
        if (times <= 0) {
            times = -1;
        }
        if ("S".equalsIgnoreCase(animType)) {
            translateYAnimation(view, deviationPx, times);
        } else if ("G".equalsIgnoreCase(animType)) {
            translateXAnimation(view, deviationPx, times);
        } else if ("F".equalsIgnoreCase(animType)) {
            alphaAnimation(view, times);
        }
    }

    public void translateYAnimation(View view, int deviationPx, int animTimes) {
        // The 11 values span 10 equal steps of the (interpolated) fraction. The view holds at
        // deviationPx for the first 3 steps, moves to 0 in the 4th, rests for 5 steps, then
        // returns to deviationPx in the last step, ready for the next repeat.
        ObjectAnimator transYHide = ObjectAnimator.ofFloat(view, "translationY", deviationPx, deviationPx, deviationPx, deviationPx, 0f, 0f, 0f, 0f, 0f, 0f, deviationPx);
        transYHide.setDuration(10000);
        SpringInterpolator springInterpolator = new SpringInterpolator();
        transYHide.setInterpolator(springInterpolator);
        if (animTimes < 0) {
            transYHide.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            // setRepeatCount counts extra runs after the first, so a requested 3 plays the
            // animation three times in total.
            transYHide.setRepeatCount(animTimes - 1);
        }
        transYHide.start();
    }

    private void translateXAnimation(View view, int deviationPx, int animTimes) {
        ObjectAnimator transYHide = ObjectAnimator.ofFloat(view, "translationX", deviationPx, deviationPx, deviationPx, deviationPx, 0f, 0f, 0f, 0f, 0f, 0f, deviationPx);
        transYHide.setDuration(10000);
        SpringInterpolator springInterpolator = new SpringInterpolator();
        transYHide.setInterpolator(springInterpolator);
        if (animTimes < 0) {
            transYHide.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            transYHide.setRepeatCount(animTimes - 1);
        }
        transYHide.start();
        // The fade runs with the same duration and repeat count as the slide, so "G" fades the
        // view in while it slides to rest.
        alphaAnimation(view, animTimes);

    }

    private void alphaAnimation(View view, int animTimes) {
        // Alpha stays 0 for the first 3 steps, rises to 1 in the 4th step (exactly when the
        // translation reaches rest), holds, and falls back to 0 in the final step.
        ObjectAnimator transYHide = ObjectAnimator.ofFloat(view, "alpha", 0f, 0f, 0f, 0f, 1.0f, 1.0f, 1.0f, 1.0f, 1f, 1f, 0f);
        transYHide.setDuration(10000);
        SpringInterpolator springInterpolator = new SpringInterpolator();
        transYHide.setInterpolator(springInterpolator);
        if (animTimes < 0) {
            transYHide.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            transYHide.setRepeatCount(animTimes - 1);
        }
        transYHide.start();
    }

}
