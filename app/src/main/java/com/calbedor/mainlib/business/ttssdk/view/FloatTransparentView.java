/*
 * A plain View that passes touches to one optional listener without ever consuming them, so a
 * touch it receives still reaches whatever lies behind it.
 */
package com.calbedor.mainlib.business.ttssdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FloatTransparentView extends View{
    public FloatTransparentView(Context context) {
        super(context);
    }

    public FloatTransparentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTransparentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false means the view does not take the gesture, so normally only its first (down)
     * event arrives here and the listener fires about once per touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(onTouchListener!=null){
            onTouchListener.onTouch();
        }
        return false;
    }

    private FloatTouchListener onTouchListener;

    public void setTouchListener(FloatTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public interface FloatTouchListener{
        void onTouch();
    }
}
