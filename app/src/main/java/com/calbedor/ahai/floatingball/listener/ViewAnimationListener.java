/*
 * Follows an animation on a child view through start, update, end and cancel; only the update call
 * also carries a ValueAnimator and a float value.
 */
package com.calbedor.ahai.floatingball.listener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public interface ViewAnimationListener {

    /**
     * start
     *
     * @param child     child view
     */
    void onViewAnimationStart(View child, Animator animator);

    /**
     * end
     */
    void onViewAnimationEnd(View child, Animator animation);

    /**
     * 取消时
     */
    void onViewAnimationCancel(View child, Animator animation);

    /**
     * update
     */
    void onViewAnimationUpdate(View child, ValueAnimator animator, float value);
}
