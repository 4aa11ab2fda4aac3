package com.calbedor.ahai.view.custom;

import android.content.Context;

import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A pager that goes round: its adapter's items repeat without end in both directions. Positions
 * of the pager are turned into the adapter's with transformToActualPosition.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

    private static final int LOOP_COUNT = Integer.MAX_VALUE / 2;

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        initPosition();
    }

    private int getActualItemCount() {
        Adapter adapter = getAdapter();
        return adapter instanceof LoopAdapter ? ((LoopAdapter) adapter).mAdapter.getItemCount() : 0;
    }

    /**
     * The pager position that shows the adapter's item at position; 0 without items.
     */
    public int transformToActualPosition(int position) {
        int count = getActualItemCount();
        return count == 0 ? 0 : position % count;
    }

    /**
     * Goes to the first item, in the middle of the loop so both directions have room.
     */
    public void initPosition() {
        int count = getActualItemCount();
        if (count > 0) {
            int middle = LOOP_COUNT / 2;
            scrollToPosition(middle - middle % count);
        }
    }

    @SuppressWarnings("unchecked")
    private static class LoopAdapter extends Adapter<ViewHolder> {

        final Adapter mAdapter;

        LoopAdapter(Adapter adapter) {
            mAdapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int actual(int position) {
            int count = mAdapter.getItemCount();
            return count == 0 ? 0 : position % count;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, actual(position));
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(actual(position));
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() == 0 ? 0 : LOOP_COUNT;
        }
    }
}
