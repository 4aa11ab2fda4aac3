/*
 * Lets a child be dragged from the left edge with a ViewDragHelper, then removes it once the
 * settle animation ends. Touches are intercepted only when a gesture starts on the left edge, and
 * every later event goes to the helper. The drag callback gets this layout. The package-visible
 * fields settling, removePending and pendingRemoveView are read in computeScroll on each frame:
 * first the settle finishes, then the pending view is removed and the listener is told.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRemoveLayout extends FrameLayout {
    /**
     * Field initializers run before the instance initializer below, so this callback already
     * exists when the helper is created with it.
     */
    private ViewDragHelper.Callback dragCallback = new SwipeDragCallback(this);
    ViewDragHelper dragHelper;

    boolean settling;

    View pendingRemoveView;

    boolean removePending;

    private SwipeRemovedListener swipeRemovedListener;

    {
        // Runs for every constructor, after the field initializers, so dragHelper is ready before
        // any touch event arrives.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public SwipeRemoveLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (settling) {
            // continueSettling returns false once the view has stopped, and invalidate schedules
            // the next computeScroll, so this loop runs frame by frame until the settle is done.
            settling = dragHelper.continueSettling(true);
            invalidate();
        } else {
            // The removal waits until settling is false, so the view is never taken out while it
            // is still moving.
            if (removePending) {
                removeView(pendingRemoveView);
                if (swipeRemovedListener != null) {
                    swipeRemovedListener.onSwipeRemoved(pendingRemoveView);
                }
            }
            // Both fields are cleared on every frame without settling, whether or not a removal
            // happened.
            removePending = false;
            pendingRemoveView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The helper still sees the event so it can track the gesture, but its return value is
        // ignored; the decision rests only on whether the left edge was touched.
        dragHelper.shouldInterceptTouchEvent(event);
        return dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true for every event so the helper keeps getting the rest of the gesture,
        // including the move and up events.
        return true;
    }

    public void setOnChildSwipeRemovedListener(SwipeRemovedListener listener) {
        swipeRemovedListener = listener;
    }

    public interface SwipeRemovedListener {
        void onSwipeRemoved(View child);
    }
}
