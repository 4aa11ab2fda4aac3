/*
 * Wraps a ListView BaseAdapter and passes all exposure tracking to an AdvertVisFuncPlugin. The
 * adapter itself only forwards list calls to the wrapped adapter and passes options and ad data on
 * to the plugin. The plugin reads its options when it wraps a view, so a setter affects only views
 * bound after it is called. getAdvertReportProxy exposes the one proxy that every controller the
 * plugin creates will use.
 */
package com.calbedor.advertsdk.common.adapter;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.visibility.AdvertReportProxy;

/**
 * @Description: 曝光控件监控适配器，外层类
 */
public class AdvertVisFuncAdapter2 extends BaseAdapter {
    private BaseAdapter mBaseAdapter;
    private AdvertVisFuncPlugin mAdvertVisFuncPlugin;

    public AdvertVisFuncAdapter2(BaseAdapter baseAdapter) {
        this.mBaseAdapter = baseAdapter;
        mAdvertVisFuncPlugin = new AdvertVisFuncPlugin();
        // Only onChanged from the wrapped adapter is forwarded, so its data changes redraw this
        // adapter too.
        this.mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                super.onChanged();
            }
        });
    }

    /**
     * 设置是否区分视图类型，会影响VisibilityWrapper的初始化，只有当原标签布局中，每个item在数据内容一致情况下（假设使用无限层子标签展示数据），
     * 根据视图类型分类初始化VisibilityTracker可明显提升性能，否则应该instachild
     *
     * @param type 视图类型
     */
    public void setViewCategory(int type) {
        // The category is passed to each wrapper's init from then on.
        mAdvertVisFuncPlugin.setViewCategory(type);
    }

    /**
     * 是否为无回收机制的listview，若为true，则每个position的曝光数据只保存一次
     *
     * @param notRecycledViewFlag
     */
    public void setNoRecycledViewJustBindOnce(boolean notRecycledViewFlag) {
        // When this is true, the plugin binds each ad position once and drops it until setData is
        // called again.
        mAdvertVisFuncPlugin.setNoRecycledViewJustBindOnce(notRecycledViewFlag);
    }

    public void setUnbindScrapViewInSamePosition(boolean recycled) {
        // When this is true, the plugin destroys a view's old wrapper before it checks whether the
        // position is an ad.
        mAdvertVisFuncPlugin.setUnbindScrapViewInSamePosition(recycled);
    }

    public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ) {
        if (mAdvertVisFuncPlugin != null) {
            mAdvertVisFuncPlugin.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
        }
    }

    public void setData(SparseArray<AdvertItemBean> advertData) {
        mAdvertVisFuncPlugin.setData(advertData);
        // The notify call makes getView run again, so views at newly listed ad positions get
        // wrapped.
        notifyDataSetChanged();
    }

    public void setData(AdvertItemBean advert) {
        mAdvertVisFuncPlugin.setData(advert);
        notifyDataSetChanged();
    }

    public void setVisibleStatisticsTag(String statistics_tag) {
        mAdvertVisFuncPlugin.setVisibleStatisticsTag(statistics_tag);
    }

    @Override
    public int getCount() {
        return mBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mBaseAdapter.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The wrapped adapter binds first, and tracking is added to the view it returns.
        View view = mBaseAdapter.getView(position, convertView, parent);
        if (view != null) {
            view = mAdvertVisFuncPlugin.packVisibilityFunction(position, view);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return mBaseAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount();
    }

    /**
     * 获取监控代理，设置自定义的监控数据以及对应的post方法
     */
    public AdvertReportProxy getAdvertReportProxy() {
        // The same proxy instance is shared by every controller the plugin creates.
        return mAdvertVisFuncPlugin.getAdvertReportProxy();
    }
}
