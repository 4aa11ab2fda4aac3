package com.calbedor.common.player.widget.leanback.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Shows the items of an {@link ArrayObjectAdapter} in a RecyclerView through its presenter.
 */
public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {

    private final ArrayObjectAdapter mAdapter;

    public ItemBridgeAdapter(ArrayObjectAdapter adapter) {
        mAdapter = adapter;
        adapter.setObserver(this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Presenter.ViewHolder mHolder;

        ViewHolder(Presenter.ViewHolder holder) {
            super(holder.view);
            mHolder = holder;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mAdapter.getPresenter().onCreateViewHolder(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mAdapter.getPresenter().onBindViewHolder(holder.mHolder, mAdapter.get(position));
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        mAdapter.getPresenter().onUnbindViewHolder(holder.mHolder);
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }
}
