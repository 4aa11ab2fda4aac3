package com.calbedor.ahai.floatingball.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.ahai.floatingball.listener.ViewAnimationListener;

/**
 * Moves and sizes a view from where it is to a rect, fading it between two alphas.
 */
public class ViewAnim {

    private long mDuration = 300;
    private long mStartDelay;
    private TimeInterpolator mInterpolator;
    private ViewAnimationListener mListener;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStartDelay(long startDelay) {
        mStartDelay = startDelay;
    }

    public void setTimeInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void addListener(ViewAnimationListener listener) {
        mListener = listener;
    }

    /**
     * @param finalRect where the view ends, shifted by offsetX and offsetY
     */
    public void startViewSimpleAnim(final ImageView view, Rect finalRect, int offsetX, int offsetY,
                                    final float startAlpha, final float endAlpha) {
        final float startX = view.getX();
        final float startY = view.getY();
        final int startWidth = view.getWidth();
        final int startHeight = view.getHeight();
        final float endX = finalRect.left + offsetX;
        final float endY = finalRect.top + offsetY;
        final int endWidth = finalRect.width();
        final int endHeight = finalRect.height();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mDuration);
        animator.setStartDelay(mStartDelay);
        if (mInterpolator != null) {
            animator.setInterpolator(mInterpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                view.setX(startX + (endX - startX) * f);
                view.setY(startY + (endY - startY) * f);
                view.setAlpha(startAlpha + (endAlpha - startAlpha) * f);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    lp.width = (int) (startWidth + (endWidth - startWidth) * f);
                    lp.height = (int) (startHeight + (endHeight - startHeight) * f);
                    view.setLayoutParams(lp);
                }
                if (mListener != null) {
                    mListener.onViewAnimationUpdate(view, animation, f);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onViewAnimationStart(view, animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onViewAnimationEnd(view, animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mListener != null) {
                    mListener.onViewAnimationCancel(view, animation);
                }
            }
        });
        view.setVisibility(android.view.View.VISIBLE);
        animator.start();
    }
}
