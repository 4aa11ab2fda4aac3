/*
 * Draws a wave of five bars inflated from a layout. Each bar is stretched vertically by its own
 * endlessly repeating 1.2 s scaleY animation. Every bar uses nine keyframes ranging from 0.2 to 1,
 * offset so the bars peak at different times. The animations start when the view is built, are
 * started again on attach if not running, and are cancelled on detach.
 */
package com.pingan.mini.pgmini.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.pingan.mini.pgmini.R;

public class AudioWaveView extends LinearLayout {

    /**
     * Five bar views in layout order; rects[i] is driven by animators[i].
     */
    private View[] rects;
    private ObjectAnimator[] animators;

    public AudioWaveView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates into this view; the layout must contain the five bar ids looked up below.
        LayoutInflater.from(context).inflate(R.layout.__pamina_audio_wave, this, true);
        rects = new View[5];
        animators = new ObjectAnimator[5];

        rects[0] = findViewById(R.id.pamina_audio_wave_rect0);
        rects[1] = findViewById(R.id.pamina_audio_wave_rect1);
        rects[2] = findViewById(R.id.pamina_audio_wave_rect2);
        rects[3] = findViewById(R.id.pamina_audio_wave_rect3);
        rects[4] = findViewById(R.id.pamina_audio_wave_rect4);

        // Nine values spread over 1200 ms give eight linear segments of 150 ms each.
        animators[0] = createScaleAnimator(rects[0],
                0.4F, 0.2F, 0.4F, 0.6F, 0.8F, 1, 0.8F, 0.6F, 0.4F);
        animators[1] = createScaleAnimator(rects[1],
                0.6F, 0.4F, 0.2F, 0.4F, 0.6F, 0.8F, 1, 0.8F, 0.6F);
        animators[2] = createScaleAnimator(rects[2],
                1F, 0.8F, 0.6F, 0.4F, 0.2F, 0.4F, 0.6F, 0.8F, 1);
        animators[3] = createScaleAnimator(rects[3],
                0.6F, 0.8F, 1, 0.8F, 0.6F, 0.4F, 0.2F, 0.4F, 0.6F);
        animators[4] = createScaleAnimator(rects[4],
                0.4F, 0.6F, 0.8F, 1, 0.8F, 0.6F, 0.4F, 0.2F, 0.4F);

        for (ObjectAnimator animator: animators) {
            animator.start();
        }
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private ObjectAnimator createScaleAnimator(View view, float ...values) {
        // Animates the view's scaleY property, so each bar grows and shrinks about its pivot.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", values);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ObjectAnimator animator: animators) {
            // Skips animators still running from the constructor, so the first attach does not
            // restart them.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite repeats while detached; onAttachedToWindow starts them
        // again on re-attach.
        for (ObjectAnimator animator: animators) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
