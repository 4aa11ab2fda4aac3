/*
 * Brackets a transition with start and end calls, each passing an Animator, an Animation and an
 * attachment flag.
 */
package com.calbedor.ahai.floatingball.listener;

import android.animation.Animator;
import android.view.animation.Animation;

public interface TransitionListener {

    /**
     * 过渡开始
     */
    void onTransitionStart(Animator animator, Animation animation, boolean animationAttachedTo);

    /**
     * 过渡结束
     */
    void onTransitionEnd(Animator animator, Animation animation, boolean animationAttachedTo);
}
