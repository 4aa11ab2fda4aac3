/*
 * Eight one-shot animations for AHDrawerView, each moving the content view between off-screen and
 * its resting place while fading the background, run together for ANIM_TIME milliseconds. The In
 * methods move content from the given distance beyond an edge to 0, and the Out methods reverse
 * that. The listener is added only to the slide animator, not to the set or the fade, so its start
 * and end callbacks follow the slide. Top, left and right fade the background view's alpha between
 * 0.3 and 1. Bottom fades its background drawable's alpha between 0 and 255.
 */
package com.calbedor.uikit.drawer;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class DrawerAnim {
    /**
     * Duration in milliseconds; it is public and not final, so a change affects every animation
     * started afterwards.
     */
    public static int ANIM_TIME = 400;

    public static void topInAnim(View contentlayout, View bg, int height, AnimatorListenerAdapter animatorListenerAdapter) {
        // A negative translationY starts the content one screen height above its place; for
        // example, height 1920 runs from -1920 to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationY", -height, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bg, "alpha", 0.3f, 1f);
        anim.addListener(animatorListenerAdapter);

        AnimatorSet animSet = new AnimatorSet();
        // setDuration on the set applies the same duration to both child animators.
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }

    public static void topOutAnim(View contentlayout, View bg, int height, AnimatorListenerAdapter animatorListenerAdapter) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationY", 0, -height);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0.3f);
        anim.addListener(animatorListenerAdapter);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }


    public static void bottomInAnim(View contentlayout, View bg, int height, AnimatorListenerAdapter animatorListenerAdapter) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationY", height, 0);
        // Animates the drawable's int alpha (0 to 255) instead of the view's float alpha, so the
        // background view must have a background drawable. That drawable keeps the last value,
        // which is 0 after bottomOutAnim.
        ObjectAnimator alpha = ObjectAnimator.ofInt(bg.getBackground(), "alpha", 0, 255);
        anim.addListener(animatorListenerAdapter);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }

    public static void bottomOutAnim(View contentlayout, View bg, int height, AnimatorListenerAdapter animatorListenerAdapter) {
        // Moves the content down by one screen height, off the bottom edge.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationY", 0, height);
        ObjectAnimator alpha = ObjectAnimator.ofInt(bg.getBackground(), "alpha", 255, 0);

        anim.addListener(animatorListenerAdapter);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }


    public static void rightInAnim(View contentlayout, View bg, int width, AnimatorListenerAdapter animatorListenerAdapter) {
        // A positive translationX starts the content one screen width to the right of its resting
        // place.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationX", width, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bg, "alpha", 0.3f, 1f);
        anim.addListener(animatorListenerAdapter);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }

    public static void rightOutAnim(View contentlayout, View bg, final int width, AnimatorListenerAdapter animatorListenerAdapter) {
        // Slides back to the right edge while the background fades to 0.3, not to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationX", 0, width);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0.3f);
        anim.addListener(animatorListenerAdapter);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }

    public static void leftInAnim(View contentlayout, View bg, int width, AnimatorListenerAdapter animatorListenerAdapter) {
        // A negative translationX starts the content one screen width off the left edge.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationX", -width, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bg, "alpha", 0.3f, 1f);
        anim.addListener(animatorListenerAdapter);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }

    public static void leftOutAnim(View contentlayout, View bg, final int width, AnimatorListenerAdapter animatorListenerAdapter) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentlayout, "translationX", 0, -width);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bg, "alpha", 1f, 0.3f);
        anim.addListener(animatorListenerAdapter);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(anim, alpha);
        animSet.setDuration(ANIM_TIME);
        animSet.start();
    }

}
