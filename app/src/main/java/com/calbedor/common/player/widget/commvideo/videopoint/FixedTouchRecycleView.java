package com.calbedor.common.player.widget.commvideo.videopoint;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * A list that keeps the touches that start on it: while a finger is down, the parents (the
 * player's gesture handling) may not take the move over.
 */
public class FixedTouchRecycleView extends RecyclerView {

    public FixedTouchRecycleView(Context context) {
        super(context);
    }

    public FixedTouchRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTouchRecycleView(Context context, AttributeSet attrs, int defStyle) {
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
