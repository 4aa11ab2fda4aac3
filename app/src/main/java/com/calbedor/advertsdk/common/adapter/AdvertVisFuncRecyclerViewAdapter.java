/*
 * Wraps a RecyclerView.Adapter. It passes view creation, binding, ids, counts, attach and observer
 * calls to that adapter and adds exposure tracking through an AdvertVisFuncPlugin after each bind.
 * The plugin is set to destroy a holder's old wrapper on every bind. Trackers are always built
 * with canReuseTracker false, and a recycled holder is unbound. Data observers are registered on
 * the wrapped adapter, so setData notifies through that adapter.
 */
package com.calbedor.advertsdk.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

public class AdvertVisFuncRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter mBaseAdapter;

    private AdvertVisFuncPlugin mAdvertVisFuncPlugin;

    public AdvertVisFuncRecyclerViewAdapter(@NonNull RecyclerView.Adapter baseAdapter) {
        // @NonNull is only an annotation, so this explicit check makes a null adapter fail here.
        if (baseAdapter == null) {
            throw new NullPointerException("RecyclerView.Adapter is null");
        }
        this.mBaseAdapter = baseAdapter;
        mAdvertVisFuncPlugin = new AdvertVisFuncPlugin();
        // A recycled holder still carries the wrapper from its earlier position, and this setting
        // drops that wrapper on every bind, even at positions without an ad.
        mAdvertVisFuncPlugin.setUnbindScrapViewInSamePosition(true);
    }

    public RecyclerView.Adapter getBaseAdapter(){
        return mBaseAdapter;
    }

    public void setData(SparseArray<AdvertItemBean> advertsData) {
        mAdvertVisFuncPlugin.setData(advertsData);
        // The notify call goes to the wrapped adapter because the RecyclerView's observers are
        // registered there.
        mBaseAdapter.notifyDataSetChanged();
    }

    public void setData(AdvertItemBean advertData) {
        mAdvertVisFuncPlugin.setData(advertData);
        mBaseAdapter.notifyDataSetChanged();
    }

    public void setVisibleStatisticsTag(String statistics_tag) {
        mAdvertVisFuncPlugin.setVisibleStatisticsTag(statistics_tag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mBaseAdapter.onBindViewHolder(holder, position);
        //在原adapter绑定完成之后再绑定曝光监控
        mAdvertVisFuncPlugin.packVisibilityFunction(position, holder.itemView,false);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mBaseAdapter.onViewRecycled(holder);
        // The holder's position is checked against the ad map. A non-ad position leaves the
        // wrapper in place until the next bind drops it.
        mAdvertVisFuncPlugin.unBindVisibilityFunction(holder.getPosition(), holder.itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mBaseAdapter.onCreateViewHolder(parent,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return mBaseAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mBaseAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mBaseAdapter.getItemCount();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are set on this adapter and on the wrapped adapter, whose getItemId this adapter returns.
        super.setHasStableIds(hasStableIds);
        mBaseAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mBaseAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mBaseAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The RecyclerView's observer is attached to the wrapped adapter, so that adapter's notify
        // calls reach the RecyclerView directly.
        mBaseAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        mBaseAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mBaseAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mBaseAdapter.onDetachedFromRecyclerView(recyclerView);
    }
}
