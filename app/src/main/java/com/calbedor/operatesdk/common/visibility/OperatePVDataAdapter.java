/*
 * Holds operation items in a SparseArray keyed by position and notifies registered observers after
 * each change.
 */
package com.calbedor.operatesdk.common.visibility;

import android.util.SparseArray;

import com.calbedor.operatesdk.common.bean.OperateItemBean;

import java.util.List;

public class OperatePVDataAdapter extends AbsDataAdapter<OperateItemBean> {
    private SparseArray<OperateItemBean> mDataSource;

    public OperatePVDataAdapter() {
        this.mDataSource = new SparseArray();
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public OperateItemBean getItem(int position) {
        // Indexes the sorted key order, not the key itself: with keys 0 and 2, getItem(1) returns
        // the item at key 2.
        return mDataSource.valueAt(position);
    }
    public void setData(SparseArray<OperateItemBean> datas) {
        if (datas != null && datas.size() > 0) {
            // A cloned copy replaces the storage, so later edits to the caller's array do not show
            // here; null or empty input is ignored without a notification.
            mDataSource = datas.clone();
            notifyDataSetChanged();
        }
    }

    public void setData(List<OperateItemBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            // Items are put at their list index without clearing old entries. After keys 0..4, a
            // two-item list leaves keys 2..4 in place. Null items are skipped.
            for (int i = 0; i < datas.size(); i++) {
                OperateItemBean data = datas.get(i);
                if (data != null) {
                    mDataSource.put(i, data);
                }
            }
            notifyDataSetChanged();
        }
    }
    public void setData(int pos, OperateItemBean data) {
        mDataSource.put(pos, data);
        notifyDataSetChanged();
    }
    public void clearAll() {
        if (mDataSource != null) {
            mDataSource.clear();
            notifyDataSetChanged();
        }
    }
}
