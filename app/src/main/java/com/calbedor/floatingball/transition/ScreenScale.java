package com.calbedor.floatingball.transition;

import android.app.Activity;

import com.calbedor.floatingball.listener.TransitionListener;

/**
 * The screen grows out of the float ball or shrinks back into it: ahai's ScreenScale holds it;
 * this name takes floatingball's TransitionListener.
 */
public class ScreenScale extends com.calbedor.ahai.floatingball.transition.ScreenScale {

    public ScreenScale(Activity activity, int startX, int startY, int width, int height) {
        super(activity, startX, startY, width, height);
    }

    public void addListener(TransitionListener listener) {
        addListener(TransitionAnims.toAhaiListener(listener));
    }
}
