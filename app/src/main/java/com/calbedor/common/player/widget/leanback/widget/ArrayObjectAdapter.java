package com.calbedor.common.player.widget.leanback.widget;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of items, all shown by one presenter. Changes are passed on to the adapter that shows it.
 */
public class ArrayObjectAdapter {

    private final Presenter mPresenter;
    private final List<Object> mItems = new ArrayList<>();
    private RecyclerView.Adapter<?> mObserver;

    public ArrayObjectAdapter(Presenter presenter) {
        mPresenter = presenter;
    }

    public Presenter getPresenter() {
        return mPresenter;
    }

    public int size() {
        return mItems.size();
    }

    public Object get(int position) {
        return mItems.get(position);
    }

    public void addAll(int index, Collection<?> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mItems.addAll(index, items);
        if (mObserver != null) {
            mObserver.notifyItemRangeInserted(index, items.size());
        }
    }

    /**
     * Removes up to count items from position; returns how many were removed.
     */
    public int removeItems(int position, int count) {
        int removed = Math.max(0, Math.min(count, mItems.size() - position));
        for (int i = 0; i < removed; i++) {
            mItems.remove(position);
        }
        if (removed > 0 && mObserver != null) {
            mObserver.notifyItemRangeRemoved(position, removed);
        }
        return removed;
    }

    void setObserver(RecyclerView.Adapter<?> observer) {
        mObserver = observer;
    }
}
