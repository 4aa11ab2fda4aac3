/*
 * Shows and hides the floating layout in step with the thumbnail animation. When an enter
 * animation starts, the layout is hidden. On exit, it is shown once an update value reaches 0.9,
 * or at the end if no such update arrived. isShowed is never reset, so each adapter shows the
 * layout at most once.
 */
package com.calbedor.ahai.floatingball.transition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.calbedor.ahai.floatingball.listener.ViewAnimationListener;
import com.calbedor.floatingball.utils.L;

/**
 * @category control view anim.
 */
public class ViewAnimListenerAdapter implements ViewAnimationListener {

    /**
     * Exit-direction update value at or above which the layout is shown.
     */
    private static final float FRACTION = 0.9f;
    private View targetView;

    boolean isShowed = false;

    public ViewAnimListenerAdapter(View view) {
        targetView = view;
    }

    @Override
    public void onViewAnimationStart(View view, Animator animation) {
        // Enter direction only; targetView must be non-null here, unlike in the other callbacks.
        if (TransitionCompat.isEnter) {
            //开始的时候隐藏目标view
            targetView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onViewAnimationUpdate(View view, ValueAnimator animation, float value) {
        if (!TransitionCompat.isEnter && value >= FRACTION && !isShowed) {
            //显示目标View
            if (targetView != null) {
                L.i("ViewAnimListenerAdapter onViewAnimationUpdate show targetView");
                targetView.setVisibility(View.VISIBLE);
                isShowed = true;
            }
        }
    }

    @Override
    public void onViewAnimationEnd(View view, Animator animation) {
        L.i("ViewAnimListenerAdapter onViewAnimationEnd isShowed:" + isShowed);
        // Fallback for an exit whose updates never reached 0.9, so the layout still becomes
        // visible when the animation ends.
        if (!TransitionCompat.isEnter && !isShowed) {
            if (targetView != null) {
                targetView.setVisibility(View.VISIBLE);
            }
            isShowed = true;
        }
    }

    @Override
    public void onViewAnimationCancel(View view, Animator animation) {
    }
}
