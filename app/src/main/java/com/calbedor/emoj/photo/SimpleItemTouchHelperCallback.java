/*
 * Turns ItemTouchHelper gestures on the photo list into adapter and view holder calls. A
 * long-press drag moves entries through onItemMove, and a swipe removes one through onItemDismiss.
 * Selection and release show and hide the holder's highlight. During a swipe the item fades with
 * the distance it has travelled, and clearView restores full opacity. The adapter must be a
 * SelectedPhotoImageAdapter and every holder an ItemTouchHelperViewHolder, because both are cast
 * without a check.
 */
package com.calbedor.emoj.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.calbedor.mainlib.common.util.LogUtil;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    Vibrator vibrator;
    Context mContext;
    public static final float ALPHA_FULL = 1.0f;
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
        mContext = context;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag is disabled when exactly one photo is listed, since there is nothing to reorder.
        // With SelectedPhotoImageAdapter as shown, isAddImageItem returns false, so any other
        // count allows drag.
        if (((SelectedPhotoImageAdapter) mAdapter).getList().size() == 1) {
            return false;
        }
        return !((SelectedPhotoImageAdapter) mAdapter).isAddImageItem();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LogUtil.d("gaierlin", "*****getMovementFlags");
        // Drag horizontally, swipe towards either side
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // START and END follow the layout direction, unlike the fixed LEFT and RIGHT used for
        // drag.
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        LogUtil.d("gaierlin", "*****onMove");
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was applied, so it keeps tracking the
        // dragged item at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Any swipe direction deletes; the adapter removes the entry and animates the row out.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        LogUtil.d("gaierlin", "*****onSwiped");
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Example: a 200 px wide item swiped 50 px either way gets 1 - 50/200 = 0.75, and it
            // reaches 0 at the full width.
            viewHolder.itemView.setAlpha(alpha);
        }
        LogUtil.d("gaierlin", "*****onChildDraw dX = " + dX + " ,dY = " + dY + " ,actionState = " + actionState + " ,isCurrentlyActive = " + isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        LogUtil.d("gaierlin", "*****onSelectedChanged actionState = " + actionState);
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            LogUtil.d("gaierlin", "*****onSelectedChanged moved or dragged");
            // When the state returns to idle, ItemTouchHelper passes a null holder, so this check
            // also keeps the cast away from null.
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Without this reset, a swiped or partly swiped view would keep its faded alpha when it is
        // recycled for another photo.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        // Tell the view holder it's time to restore the idle state
        ItemTouchHelperViewHolder itemViewHolder =
                (ItemTouchHelperViewHolder) viewHolder;
        itemViewHolder.onItemClear();
    }
}
