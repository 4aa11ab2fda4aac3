/*
 * Callbacks an adapter implements to move an item between positions or remove one.
 */
package com.calbedor.mainlib.business.club.recyclerViewHelper;

/**
 * RecyclerView的拖拽交互
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
