/*
 * View holder that caches findViewById results by id in a SparseArray, so a child view that is
 * found is looked up only once.
 */
package com.calbedor.gcbcommon.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // This is an unchecked cast, so the caller's type must match the view.
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }
}
