/*
 * Drives the floating ball's visibility from the overlay animation. On enter it hides the ball as
 * the overlay starts; on exit it shows the ball once progress reaches FRACTION or, failing that,
 * when the animation ends. isShowed limits the show to once per adapter.
 */
package com.calbedor.floatingball.transition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.calbedor.floatingball.listener.ViewAnimationListener;
import com.calbedor.floatingball.utils.L;

/**
 * view 动画监听
 */
public class ViewAnimListenerAdapter implements ViewAnimationListener {
    /**
     * Exit progress at which the ball reappears, just before the overlay lands on it.
     */
    private static final float FRACTION = 0.9f;
    private View targetView;
     boolean isShowed=false;

    public ViewAnimListenerAdapter(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onViewAnimationStart(View view, Animator animator) {
        // On enter the real ball is hidden, so only the overlay bitmap is seen growing.
        if (TransitionCompat.isEnter){
            targetView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewAnimationUpdate(View view, ValueAnimator animator, float currentFraction) {
        // 退场动画接近结束时显示悬浮球
        if (!TransitionCompat.isEnter && currentFraction >= FRACTION&& !isShowed) {
            if (targetView != null) {
                L.i("ViewAnimListenerAdapter onViewAnimationUpdate show targetView");
                targetView.setVisibility(View.VISIBLE);
                isShowed = true;
            }
        }

    }

    @Override
    public void onViewAnimationEnd(View view, Animator animator) {
        L.i("ViewAnimListenerAdapter onViewAnimationEnd isShowed:"+isShowed);
        // If 0.9 was never reached, the ball is made visible here.
        if (!TransitionCompat.isEnter && !isShowed) {
            if (targetView != null) {
                targetView.setVisibility(View.VISIBLE);
            }
            isShowed = true;
        }
    }

    @Override
    public void onViewAnimationCancel(View view, Animator animator) {

    }
}
