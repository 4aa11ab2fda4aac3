/*
 * A plain View that, through a single settable callback, signals touch events delivered to it
 * while declining to handle them.
 */
package com.calbedor.floatingball.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FloatTransparentView extends View {

    private FloatTouchListener onTouchListener;

    public FloatTransparentView(Context context) {
        super(context);
    }

    public FloatTransparentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTransparentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Notifies the listener but never consumes the event, so touches pass through.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchListener != null) onTouchListener.onTouch();
        // Returning false for ACTION_DOWN means Android stops delivering the rest of that gesture
        // here, so the callback typically fires about once per touch.
        return false;
    }

    /**
     * Passing null clears the callback, and touches then go unreported.
     */
    public void setTouchListener(FloatTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * The callback carries no MotionEvent, so receivers learn only that a touch happened.
     */
    public interface FloatTouchListener {
        void onTouch();
    }
}
