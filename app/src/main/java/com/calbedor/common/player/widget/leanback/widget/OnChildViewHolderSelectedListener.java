package com.calbedor.common.player.widget.leanback.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Told when another child of a {@link HorizontalGridView} becomes the selected (focused) one.
 */
public abstract class OnChildViewHolderSelectedListener {

    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }
}
