/*
 * Lets a view holder show and hide its highlight while SimpleItemTouchHelperCallback drags or
 * swipes it.
 */
package com.calbedor.emoj.photo;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
