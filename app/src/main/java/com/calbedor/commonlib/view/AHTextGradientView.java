/*
 * A TextView that, in gradient style, changes its text by fading out over 200 ms and back in over
 * 200 ms, switching the text at the bottom of the fade. Without gradient style it sets the text
 * directly. Only the last AnimatorSet is kept, and a new call cancels it before starting another.
 */
package com.calbedor.commonlib.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * 带有渐变
 */

public class AHTextGradientView extends TextView {

    private boolean isGradientStyle;
    private AnimatorSet set;

    public AHTextGradientView(Context context) {
        super(context);
    }

    public AHTextGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHTextGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read on each setGradientText call, so it can be switched between calls.
     */
    public void setGradientStyle(boolean isGradientStyle) {
        this.isGradientStyle = isGradientStyle;
    }

    public void setGradientText(final String str) {

        if (!isGradientStyle) {
            setText(str);
            return;
        }

        // In gradient style, empty or null text and text equal to what is shown are ignored, so no
        // fade runs.
        if (TextUtils.isEmpty(str)) {
            return;
        }

        if (str.equals(getText().toString())) {
            return;
        }

        if (null != set) {
            // Cancelling leaves alpha wherever it stopped; the new fade-out sets it back to 1 on
            // its first frame.
            set.cancel();
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean isChanged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                setAlpha(ratio);

                // The last frame of a ValueAnimator gives the end value 0, so the switch happens
                // at the latest at the end of the fade-out, and every later frame sets the same
                // text again.
                if (ratio < 0.01f && !isChanged) {
                    isChanged = true;
                }

                if (isChanged) {
                    setText(str);
                }
            }
        });

        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());

        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean isChanged;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                setAlpha(ratio);

                // From the first frame above zero the text is set again on every frame of the
                // fade-in.
                if (ratio > 0.0f && !isChanged) {
                    isChanged = true;
                }

                if (isChanged) {
                    setText(str);
                }
            }
        });

        valueAnimator2.setDuration(200);
        valueAnimator2.setInterpolator(new LinearInterpolator());

        set = new AnimatorSet();
        // Played in sequence, so the fade-in starts only after the fade-out ends, 400 ms in total.
        set.playSequentially(valueAnimator, valueAnimator2);
        set.start();
    }
}
