package com.calbedor.ivideo.weiget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * The paging list of videos; it keeps the touches that start on it: while a finger is down, the
 * parents may not take the move over.
 */
public class MyVideoFixedTouchRecycleView extends RecyclerView {

    public MyVideoFixedTouchRecycleView(Context context) {
        super(context);
    }

    public MyVideoFixedTouchRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoFixedTouchRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
