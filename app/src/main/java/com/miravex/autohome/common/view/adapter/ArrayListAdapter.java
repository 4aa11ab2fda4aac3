package com.miravex.autohome.common.view.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的 Adapter：子类只需实现 getView。列表为 null 时没有条目；
 * 页面直接读写 mList，或用 initData / loadMoreData / insertDataAtPosition 换、追加、插入数据。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    public List<T> mList = new ArrayList<T>();
    protected ListView mListView;

    public ArrayListAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /** 第一页：换成这些数据（复制一份，页面之后对原列表的改动不会重复进来） */
    public void initData(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    /** 下一页：接在已有数据之后 */
    public void loadMoreData(List<T> list) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void insertDataAtPosition(int position, T item) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        mList.add(position, item);
        notifyDataSetChanged();
    }
}
