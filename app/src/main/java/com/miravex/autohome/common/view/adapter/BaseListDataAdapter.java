package com.miravex.autohome.common.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的 Adapter：一行一项，数据由 setList 给出
 */
public abstract class BaseListDataAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList = new ArrayList<T>();

    public BaseListDataAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    public List<T> getmList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
