package com.calbedor.mainlib.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items whose rows are inflated from layoutIds[0] and reused
 * through a ViewHolder; subclasses only fill a row in onBindHolder.
 */
public abstract class BaseLVAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final int[] mLayoutIds;

    public BaseLVAdapter(Context context, List<T> datas, int[] layoutIds) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
        mLayoutIds = layoutIds;
    }

    /** Fills the row of the item at position. */
    public abstract void onBindHolder(ViewHolder holder, int position, ViewGroup parent);

    public T getInnerItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutIds[0]);
        onBindHolder(holder, position, parent);
        return holder.getConvertView();
    }
}
