package com.calbedor.barragephoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.barragephoto.model.DataSource;
import com.calbedor.barragephoto.ui.IBarrageView;

/**
 * Makes the item views of a barrage: each data item gets the layout that getItemLayout names, a
 * holder from onCreateViewHolder, and is bound through it. A tap on the holder's click view goes
 * to the listener.
 */
public abstract class BarrageAdapter<T extends DataSource> {

    protected Context mContext;
    private AdapterListener<T> mAdapterListener;

    public BarrageAdapter(AdapterListener<T> listener, Context context) {
        mAdapterListener = listener;
        mContext = context;
    }

    protected abstract BarrageViewHolder<T> onCreateViewHolder(View view, int viewType);

    /**
     * The layout of the item view; it is also the view type passed to onCreateViewHolder.
     */
    public abstract int getItemLayout(T data);

    /**
     * Binds data to a view of its layout, reusing one that the barrage view has cached, and hands
     * the view to the barrage view.
     */
    public View addBarrageItem(IBarrageView barrageView, T data) {
        int layout = getItemLayout(data);
        View itemView = barrageView.getCacheView(layout);
        BarrageViewHolder<T> holder = itemView == null ? null : (BarrageViewHolder<T>) itemView.getTag(layout);
        if (holder == null) {
            itemView = LayoutInflater.from(mContext).inflate(layout, null);
            holder = onCreateViewHolder(itemView, layout);
            itemView.setTag(layout, holder);
        }
        holder.bind(data);
        final BarrageViewHolder<T> clickHolder = holder;
        View clickView = holder.getItemClickView();
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapterListener != null) {
                        mAdapterListener.onItemClick(clickHolder, clickHolder.getData());
                    }
                }
            });
        }
        barrageView.addBarrageItem(itemView);
        return itemView;
    }

    public interface AdapterListener<T> {
        void onItemClick(BarrageViewHolder<T> holder, T data);
    }

    public abstract static class BarrageViewHolder<T> {

        public View itemView;
        private T mData;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        void bind(T data) {
            mData = data;
            onBind(data);
        }

        protected abstract void onBind(T data);

        public abstract View getItemClickView();

        /**
         * Each holder shows the selection on its own views.
         */
        public void setSelect(boolean isSelect) {
        }

        public T getData() {
            return mData;
        }
    }
}
