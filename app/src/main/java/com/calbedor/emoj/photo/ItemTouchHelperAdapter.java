/*
 * Receives drag moves and swipe removals, by adapter position, from SimpleItemTouchHelperCallback.
 */
package com.calbedor.emoj.photo;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
