/*
 * Tells one optional FloatTouchListener about each touch event it receives, while never consuming
 * the event.
 */
package com.calbedor.uikit.floating.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FloatTransparentView extends View
{
    private FloatTouchListener onTouchListener;

    public FloatTransparentView(Context context)
    {
        super(context);
    }

    public FloatTransparentView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FloatTransparentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (onTouchListener != null)
        {
            onTouchListener.onTouch();
        }
        // Returning false on a DOWN event means the rest of that gesture is normally not sent
        // here, so the listener tends to hear once per gesture.
        return false;
    }

    public void setTouchListener(FloatTouchListener listener)
    {
        onTouchListener = listener;
    }

    public interface FloatTouchListener
    {
        void onTouch();
    }
}
