/*
 * Declares view-type constants and a public parentType field, while the adapter itself reports
 * zero items, so RecyclerView never calls onCreateViewHolder or onBindViewHolder on it.
 */
package com.calbedor.main.article.negative;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AHFeedbackHasChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public static final int TYPE_ITEM_ONE = 1;
    public static final int TYPE_ITEM_TWO = 2;
    public static final int TYPE_ITEM_THREE = 3;
    public static final int TYPE_ITEM_FEEDBACK = 100;
    public int parentType;

    @Override
    public int getItemViewType(int position) {
        // Delegates to the base adapter, which returns 0 for every position, so none of the
        // TYPE_ITEM constants is reported.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        int output = 0;
        return output;
    }

    @Override
    public void onClick(View v) {

    }
}
