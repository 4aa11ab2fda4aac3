/*
 * Start and end hooks for a transition, each passing both a property Animator and a view Animation
 * plus an animating flag.
 */
package com.calbedor.floatingball.listener;

import android.animation.Animator;
import android.view.animation.Animation;

public interface TransitionListener {

    void onTransitionStart(Animator animator, Animation animation, boolean mAnimating);

    void onTransitionEnd(Animator animator, Animation animation, boolean mAnimating);
}
