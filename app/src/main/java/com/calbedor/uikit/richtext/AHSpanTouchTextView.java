package com.calbedor.uikit.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose touchable spans take the taps on them, while a tap beside them still reaches
 * the view (or, with setNeedForceEventToParent, its parent). The movement method reports through
 * setSpanHit whether the touch is on a span.
 */
@SuppressLint("AppCompatCustomView")
public class AHSpanTouchTextView extends TextView implements ISpanTouchListener {

    private boolean mTouchSpanHit;
    private boolean mIsPressedRecord;
    private boolean mNeedForceEventToParent;

    public AHSpanTouchTextView(Context context) {
        this(context, null);
    }

    public AHSpanTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHighlightColor(0x00000000);
    }

    public AHSpanTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHighlightColor(0x00000000);
    }

    /**
     * With true, touches off the spans go to the parent instead of this view.
     */
    public void setNeedForceEventToParent(boolean needForceEventToParent) {
        mNeedForceEventToParent = needForceEventToParent;
        setFocusable(!needForceEventToParent);
        setClickable(!needForceEventToParent);
        setLongClickable(!needForceEventToParent);
    }

    /**
     * setMovementMethod makes the view focusable and clickable again, so the parent setting is
     * applied once more.
     */
    public void setMovementMethodCompat(MovementMethod movement) {
        setMovementMethod(movement);
        if (mNeedForceEventToParent) {
            setNeedForceEventToParent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getText() instanceof Spannable)) {
            return super.onTouchEvent(event);
        }
        mTouchSpanHit = true;
        boolean ret = super.onTouchEvent(event);
        if (mNeedForceEventToParent) {
            return mTouchSpanHit;
        }
        return ret;
    }

    @Override
    public void setSpanHit(boolean hit) {
        if (mTouchSpanHit != hit) {
            mTouchSpanHit = hit;
            setPressed(mIsPressedRecord);
        }
    }

    @Override
    public boolean performClick() {
        if (!mTouchSpanHit && !mNeedForceEventToParent) {
            return super.performClick();
        }
        return false;
    }

    @Override
    public boolean performLongClick() {
        if (!mTouchSpanHit && !mNeedForceEventToParent) {
            return super.performLongClick();
        }
        return false;
    }

    /**
     * The view looks pressed only when the touch is not on a span.
     */
    @Override
    public void setPressed(boolean pressed) {
        mIsPressedRecord = pressed;
        if (!mTouchSpanHit) {
            super.setPressed(pressed);
        }
    }
}
