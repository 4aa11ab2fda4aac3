package com.pingan.mini.pgmini.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Lets the top page of the layout be dragged from the left edge; dropped past a third of the
 * width it slides out and is removed, else it slides back.
 */
final class SwipeDragCallback extends ViewDragHelper.Callback {

    private final SwipeRemoveLayout layout;

    SwipeDragCallback(SwipeRemoveLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        int count = layout.getChildCount();
        return count > 1 && layout.getChildAt(count - 1) == child;
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        int count = layout.getChildCount();
        if (count > 1) {
            layout.dragHelper.captureChildView(layout.getChildAt(count - 1), pointerId);
        }
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.max(0, Math.min(left, layout.getWidth()));
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return layout.getWidth();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        boolean remove = releasedChild.getLeft() > layout.getWidth() / 3;
        layout.settling = layout.dragHelper.settleCapturedViewAt(remove ? layout.getWidth() : 0,
                releasedChild.getTop());
        layout.removePending = remove;
        layout.pendingRemoveView = remove ? releasedChild : null;
        layout.invalidate();
    }
}
