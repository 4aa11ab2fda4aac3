/*
 * A FrameLayout that reports a back-key release, and, while isOutTouchEnable is true, touches
 * outside its bounds, to an OnStatePressedListener; it also drops accessibility events sent
 * through it.
 */
package com.calbedor.ahai.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.calbedor.ahai.listener.OnStatePressedListener;

public class FrameContianer extends FrameLayout {
    private boolean isOutTouchEnable = false;
    private OnStatePressedListener mListener;

    public FrameContianer(Context context) {
        super(context);
    }

    public FrameContianer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean b;
        // Only the back release is consumed here, and only when a listener is set. The back press
        // (ACTION_DOWN) still reaches super and the children.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            Log.i("b364", "按了back返回键");
            if (mListener != null) {
                mListener.onBackPressed();
            }
            b = true;
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside handling applies only while isOutTouchEnable is true; otherwise every touch goes
        // to the normal FrameLayout handling.
        if (isOutTouchEnable) {
            int width = getWidth();
            int height = getHeight();
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The bounds are half-open: with a width of 300, x = 300 counts as outside while x
                // = 299 is inside.
                if (touchX < 0 || touchX >= width || touchY < 0 || touchY >= height) {
                    if (mListener != null) {
                        mListener.onOutSidePressed();
                    }
                    // Returns false, so the outside touch is reported but not consumed.
                    return false;
                }
            }
            // ACTION_OUTSIDE arrives only when the hosting window watches outside touches; it is
            // reported the same way as an out-of-bounds press.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (mListener != null) {
                    mListener.onOutSidePressed();
                }
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        //屏蔽无障碍事件
    }

}
