/*
 * Keeps the ad beans to be counted as page views in a SparseArray keyed by int and serves them by
 * index to AbsDataAdapter readers; every setData that changes the data calls notifyDataSetChanged.
 */
package com.calbedor.advertsdk.common.visibility;

import android.util.SparseArray;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

import java.util.List;

public class AdvertPVDataAdapter extends AbsDataAdapter<AdvertItemBean> {

    private SparseArray<AdvertItemBean> mDataSource = new SparseArray<AdvertItemBean>();

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public AdvertItemBean getItem(int position) {
        // position indexes the sorted keys, not a key: after setData of list [a, null, c] the keys
        // are 0 and 2, so getCount() is 2 and getItem(1) returns c.
        return mDataSource.valueAt(position);
    }

    public void setData(SparseArray<AdvertItemBean> dataSource) {
        if (dataSource != null && dataSource.size() > 0) {
            mDataSource = dataSource.clone();
            notifyDataSetChanged();
        }
    }

    public void setData(List<AdvertItemBean> dataSource) {
        if (dataSource != null && !dataSource.isEmpty()) {
            for (int i=0; i<dataSource.size(); i++) {
                AdvertItemBean itemBean = dataSource.get(i);
                if (itemBean != null) {
                    // Null beans are skipped, and keys from earlier calls at or beyond the list
                    // size are kept.
                    mDataSource.put(i, itemBean);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setData(int position, AdvertItemBean itemBean) {
        mDataSource.put(position, itemBean);
          notifyDataSetChanged();
    }

    public void clearAll() {
        if (mDataSource != null) {
            mDataSource.clear();
            notifyDataSetChanged();
        }
    }

}
