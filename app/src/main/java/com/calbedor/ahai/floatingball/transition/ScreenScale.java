package com.calbedor.ahai.floatingball.transition;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

/**
 * The screen grows out of the float ball (enter) or shrinks back into it (exit): the content
 * scales between the ball's rect and the whole window.
 */
public class ScreenScale extends TransitionAnims {

    private final int mStartX;
    private final int mStartY;
    private final int mWidth;
    private final int mHeight;

    /**
     * @param startX, startY, width, height the float ball's rect on screen
     */
    public ScreenScale(Activity activity, int startX, int startY, int width, int height) {
        super(activity);
        mStartX = startX;
        mStartY = startY;
        mWidth = width;
        mHeight = height;
    }

    public void playScreenAnims(boolean isEnter) {
        if (isEnter) {
            playScreenEnterAnims();
        } else {
            playScreenExitAnims();
        }
    }

    @Override
    public void playScreenEnterAnims() {
        play(true);
    }

    @Override
    public void playScreenExitAnims() {
        play(false);
    }

    private void play(final boolean isEnter) {
        final View root = getSceneRoot();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            if (isEnter) {
                enterAnimsEnd();
            } else {
                exitAnimsEnd();
            }
            return;
        }
        root.setPivotX(0);
        root.setPivotY(0);
        float scaleX = mWidth / (float) root.getWidth();
        float scaleY = mHeight / (float) root.getHeight();
        float from = isEnter ? 0f : 1f;
        float to = isEnter ? 1f : 0f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(root, View.SCALE_X, lerp(scaleX, 1f, from), lerp(scaleX, 1f, to)),
                ObjectAnimator.ofFloat(root, View.SCALE_Y, lerp(scaleY, 1f, from), lerp(scaleY, 1f, to)),
                ObjectAnimator.ofFloat(root, View.TRANSLATION_X, lerp(mStartX, 0f, from), lerp(mStartX, 0f, to)),
                ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, lerp(mStartY, 0f, from), lerp(mStartY, 0f, to)),
                ObjectAnimator.ofFloat(root, View.ALPHA, from, to));
        set.setDuration(getAnimsDuration());
        set.setStartDelay(getAnimsStartDelay());
        set.setInterpolator(getAnimsInterpolator());
        set.addListener(new TransitionAnimsListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animator) {
                super.onAnimationEnd(animator);
                if (isEnter) {
                    enterAnimsEnd();
                } else {
                    exitAnimsEnd();
                }
            }
        });
        set.start();
    }

    private static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
