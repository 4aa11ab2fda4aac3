package com.calbedor.floatingball.transition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.calbedor.floatingball.listener.ViewAnimationListener;

/**
 * Moves and sizes a view to a rect, fading it: ahai's ViewAnim holds it; this name takes
 * floatingball's ViewAnimationListener.
 */
public class ViewAnim extends com.calbedor.ahai.floatingball.transition.ViewAnim {

    public void addListener(final ViewAnimationListener listener) {
        addListener(listener == null ? null : new com.calbedor.ahai.floatingball.listener.ViewAnimationListener() {
            @Override
            public void onViewAnimationStart(View child, Animator animator) {
                listener.onViewAnimationStart(child, animator);
            }

            @Override
            public void onViewAnimationEnd(View child, Animator animation) {
                listener.onViewAnimationEnd(child, animation);
            }

            @Override
            public void onViewAnimationCancel(View child, Animator animation) {
                listener.onViewAnimationCancel(child, animation);
            }

            @Override
            public void onViewAnimationUpdate(View child, ValueAnimator animator, float value) {
                listener.onViewAnimationUpdate(child, animator, value);
            }
        });
    }
}
