package com.calbedor.floatingball.transition;

import android.animation.Animator;
import android.app.Activity;
import android.view.animation.Animation;

import com.calbedor.floatingball.listener.TransitionListener;

/**
 * The transition base under this package's name: ahai's TransitionAnims holds it; this name
 * takes floatingball's TransitionListener.
 */
public abstract class TransitionAnims extends com.calbedor.ahai.floatingball.transition.TransitionAnims {

    public TransitionAnims(Activity activity) {
        super(activity);
    }

    public void addListener(TransitionListener listener) {
        addListener(toAhaiListener(listener));
    }

    static com.calbedor.ahai.floatingball.listener.TransitionListener toAhaiListener(final TransitionListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.calbedor.ahai.floatingball.listener.TransitionListener() {
            @Override
            public void onTransitionStart(Animator animator, Animation animation, boolean animating) {
                listener.onTransitionStart(animator, animation, animating);
            }

            @Override
            public void onTransitionEnd(Animator animator, Animation animation, boolean animating) {
                listener.onTransitionEnd(animator, animation, animating);
            }
        };
    }
}
