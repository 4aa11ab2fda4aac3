/*
 * Start, update, end and cancel hooks for an animator driving a given view.
 */
package com.calbedor.floatingball.listener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public interface ViewAnimationListener {
    /**
     * Updates pass the ValueAnimator itself alongside a separate float value named x.
     */
    void onViewAnimationUpdate(View view, ValueAnimator valueAnimator, float x);

    void onViewAnimationStart(View view, Animator animator);

    void onViewAnimationEnd(View view, Animator animator);

    void onViewAnimationCancel(View view, Animator animator);
}
