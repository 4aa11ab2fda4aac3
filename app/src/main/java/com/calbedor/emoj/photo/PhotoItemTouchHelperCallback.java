/*
 * Adds a header relayout to the base drag-and-swipe callback. After the base class draws and fades
 * the item, each drawn frame asks the given SmileyInputHeaderView to lay itself out again.
 */
package com.calbedor.emoj.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.calbedor.emoj.input.SmileyInputHeaderView;

public class PhotoItemTouchHelperCallback extends SimpleItemTouchHelperCallback {

    private SmileyInputHeaderView mSmileyInputHeaderView;

    public PhotoItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter, SmileyInputHeaderView smileyInputHeaderView) {
        super(context, adapter);
        mSmileyInputHeaderView = smileyInputHeaderView;
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Skipped when no header view was passed in, so the callback also works without one.
        if (mSmileyInputHeaderView != null) {
            mSmileyInputHeaderView.setCanRequestLayout(true);
            mSmileyInputHeaderView.requestLayoutAndTop();
            mSmileyInputHeaderView.requestLayout();
        }
    }
}
