/*
 * Base RecyclerView adapter: a subclass supplies one layout resource and a bindData method, and
 * every row is inflated from that layout into a BaseViewHolder regardless of view type. The
 * adapter holds the data list by reference and treats a null list as empty. It also wires a click
 * on each row's root view to the optional OnItemClickListener.
 */
package com.calbedor.gcbcommon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T>
    extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;

    protected List<T> datas;

    protected LayoutInflater inflater;

    protected OnItemClickListener onItemClickListener;

    protected OnItemLongClickListener onItemLongClickListener;

    protected abstract int getLayoutResId();

    protected abstract void bindData(BaseViewHolder holder, T data, int position);

    public BaseRecyclerViewAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot set to false lets RecyclerView add the row itself while the
        // parent's layout params still apply.
        return new BaseViewHolder(inflater.inflate(getLayoutResId(), parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final T clickedItem = datas != null ? datas.get(position) : null;

        bindData(holder, clickedItem, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The item is the one captured at bind time. The position is read at click
                    // time with getLayoutPosition, so it reflects moves made since binding.
                    onItemClickListener.onItemClickListener(v, clickedItem, holder.getLayoutPosition());
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions. For example, the row at index 3 has id 3, whatever its data
        // is.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // A null or empty list is ignored and the old data stays shown, so this method cannot
        // clear the adapter.
        if (datas == null || datas.size() == 0) {
            return;
        }
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener<T> {

        public void onItemClickListener(View v, T bean, int position);
    }

    public interface OnItemLongClickListener<T> {

        public void onItemLongClickListener(View v, T bean, int position);
    }

}
