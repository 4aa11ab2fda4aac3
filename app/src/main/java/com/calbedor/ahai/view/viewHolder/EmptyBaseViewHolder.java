/*
 * Base holder whose subclasses bind one value of type T plus its adapter position, as the pager
 * adapter calls them.
 */
package com.calbedor.ahai.view.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class EmptyBaseViewHolder<T> extends RecyclerView.ViewHolder {

    public EmptyBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(T t, int currentPosition);
}
