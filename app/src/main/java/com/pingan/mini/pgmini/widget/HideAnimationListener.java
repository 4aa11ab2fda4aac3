package com.pingan.mini.pgmini.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes the audio panel off the screen once it has slid out.
 */
final class HideAnimationListener implements Animation.AnimationListener {

    private final AudioFloatPanelView panel;

    HideAnimationListener(AudioFloatPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
