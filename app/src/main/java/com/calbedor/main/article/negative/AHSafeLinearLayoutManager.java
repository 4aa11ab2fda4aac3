package com.calbedor.main.article.negative;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the list's data changing under a layout pass: the
 * inconsistency RecyclerView then reports is dropped instead of crashing the app.
 */
public class AHSafeLinearLayoutManager extends LinearLayoutManager {

    public AHSafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
