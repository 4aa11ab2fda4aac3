/*
 * Callback that receives the position of a long-pressed item.
 */
package com.calbedor.picutrewatcher.listener;

public interface onLongClickListener {
    void onLongClick(int position);
}
