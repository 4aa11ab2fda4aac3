/*
 * Turns touches on this FrameLayout into three callbacks: a confirmed tap, a long press, and the
 * release or cancel that ends a long press. A GestureDetectorCompat sees each event first and sets
 * isLongClick when it detects a long press. onTouchEvent reads that flag on up or cancel to fire
 * onLongClickUp once, then clears it. Gestures are handled only after setEnabled(true), because
 * isEnabled starts false.
 */
package com.calbedor.ahai.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 长按或者点击事件
 */

public class LongTouchView extends FrameLayout {

    private OnLongTouchListener listener;
    private GestureDetectorCompat mDetector;
    /**
     * Set by a detected long press; cleared at the next down, up, cancel or confirmed tap.
     */
    private boolean isLongClick;
    /**
     * Kept apart from the View's own enabled state, since setEnabled stores only this field.
     */
    private boolean isEnabled;

    public LongTouchView(@NonNull Context context) {
        this(context, null);
    }

    public LongTouchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongTouchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector calls this only after ruling out a double tap, so onClick comes
                // shortly after the finger lifts, not on release itself.
                isLongClick = false;
                if (listener != null) {
                    listener.onClick(LongTouchView.this);
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                isLongClick = true;
                // Redraw is requested both when a long press begins and when it ends.
                LongTouchView.this.postInvalidate();
                if (listener != null) {
                    listener.onLongClick(LongTouchView.this);
                }
            }

        });
        mDetector.setIsLongpressEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled) {
            super.onTouchEvent(event);
            // Returning true still claims the gesture while disabled, so later events keep coming
            // here.
            return true;
        }
        // The detector runs before the switch, so a long press found on this event has already set
        // the flag when UP is checked below.
        mDetector.onTouchEvent(event);
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Reset at each new gesture so a flag left from an earlier one cannot fire
                // onLongClickUp.
                isLongClick = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Only a gesture that became a long press reports its end; after a tap the flag is
                // false here.
                if (isLongClick) {
                    isLongClick = false;
                    LongTouchView.this.postInvalidate();
                    if (listener != null) {
                        listener.onLongClickUp(LongTouchView.this);
                    }
                }
                break;
            }
        }
        // Every event is consumed so the detector receives the whole gesture.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public void setOnLongTouchListener(OnLongTouchListener l) {
        this.listener = l;
    }

    public interface OnLongTouchListener {

        /**
         * 短按
         *
         * @param view
         */
        void onClick(LongTouchView view);

        /**
         * 长按事件
         *
         * @param view
         */
        void onLongClick(LongTouchView view);

        /**
         * 长按事件抬起手势取消，短按不会触发
         *
         * @param view
         */
        void onLongClickUp(LongTouchView view);

    }

}
