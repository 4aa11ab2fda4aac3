/*
 * Wraps a ListView BaseAdapter, forwards counts, items, ids and view types to it, and adds
 * exposure tracking to views at positions that have an entry in mAdvertData. Each tracked view
 * carries two tags: the position it was last wrapped for and its AdvertVisibilityWrapper. A view
 * is wrapped again when its position changes, after setData, or after the wrapper's destroy
 * callback clears the position tag. The AdvertStateController for a position is kept and reused
 * across rewraps, but it gets a new AdvertPVDataAdapter each time. When the wrapped adapter itself
 * changes, the manual-refresh flag is cleared before this adapter notifies.
 */
package com.calbedor.advertsdk.common.adapter;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.visibility.AdvertPVDataAdapter;
import com.calbedor.advertsdk.common.visibility.AdvertStateController;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityWrapper;
import com.calbedor.imlib.R;

/**
 * @Description: 曝光控件监控适配器，外层类
 * @deprecated
 */
@Deprecated
public class AdvertVisFuncAdapter extends BaseAdapter {
    private BaseAdapter mBaseAdapter;

    /**
     * Keys are list positions, and only positions with a key are treated as ads.
     */
    protected SparseArray<AdvertItemBean> mAdvertData;
    /**
     * One controller per position, kept for the life of the adapter.
     */
    protected SparseArray<AdvertStateController> mAdvertStateControllers;

    private String mVisibleStatisticsTag = "";
    /**
     * The two tag keys must differ, because one tag holds an Integer position and the other holds
     * the wrapper.
     */
    private final int VISIBILITY_TAG = R.anim.ahlib_out_from_top;
    private final int WRAPPER_TAG = R.anim.ahlib_out_from_bottom;

    /**
     * This value is read only when a wrapper is built, so changing it affects only wrappers
     * created afterwards.
     */
    private boolean forceVisibleOnAxisZ;

    public AdvertVisFuncAdapter(BaseAdapter baseAdapter) {
        mBaseAdapter = baseAdapter;
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // A change in the base data is not a manual refresh, so a view bound again at the
                // same position keeps its current wrapper.
                isRefreshByHand = false;
                notifyDataSetChanged();
                super.onChanged();
            }
        });
        mAdvertStateControllers = new SparseArray<>();
    }

    /**
     * setData sets this flag and only a base adapter change clears it. While it is true, every
     * getView at an ad position builds a new wrapper.
     */
    private boolean isRefreshByHand = false;

    public void setData(SparseArray<AdvertItemBean> advertData) {
        // The flag is set before notifying, so the getView calls that follow wrap the views again.
        isRefreshByHand = true;
        mAdvertData = advertData;
        notifyDataSetChanged();
    }

    public void setData(AdvertItemBean advert) {
        isRefreshByHand = true;
        if (mAdvertData == null) {
            mAdvertData = new SparseArray<>();
        }
        // The single-ad overload stores its ad at key 0, so it tracks only position 0 and keeps
        // any entries left from earlier calls.
        mAdvertData.put(0, advert);
        notifyDataSetChanged();
    }

    /**
     * 是否强制z轴可视
     *
     * @param forceVisibleOnAxisZ
     */
    public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ) {
        this.forceVisibleOnAxisZ = forceVisibleOnAxisZ;
    }

    /**
     * 用来区别同一个数据出现在不同页面，不同位置的标识
     *
     * @param statistics_tag
     */
    public void setVisibleStatisticsTag(String statistics_tag) {
        // The tag reaches only wrappers built later, and a controller keeps the tag it got when it
        // was created.
        mVisibleStatisticsTag = statistics_tag;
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
        // The base adapter builds and binds the view first, and tracking is added to the result; a
        // null view is returned unchanged.
        View view = mBaseAdapter.getView(position, convertView, parent);
        if (view != null) {
            view = packVisibilityFunction(position, view);
        }
        return view;
    }

    /**
     * 为convertview包装曝光监控功能
     *
     * @param position
     * @param convertView
     */
    protected View packVisibilityFunction(final int position, View convertView) {
        if (mAdvertData == null || mAdvertData.indexOfKey(position) < 0) {//非广告直接跳过
            return convertView;
        }
        // View.setTag(int, Object) needs a resource-id key. The view keeps the position it was last
        // wrapped for under one key and that wrapper under another.
        Object lastPos = convertView.getTag(VISIBILITY_TAG);
        // A view with no position tag counts as -1. For example, a recycled view tagged 5 that is
        // now shown at 3 gives 5 != 3, so it is wrapped again.
        int lastPosInt = lastPos != null ? (Integer) lastPos : -1;
        // Wrap again when the view was last bound to another position, or after setData. Otherwise
        // the existing wrapper keeps tracking. A new wrapper replaces the view's previous one.
        if (lastPosInt != position || isRefreshByHand) {
            AdvertVisibilityWrapper lastWrapper = (AdvertVisibilityWrapper) convertView.getTag(WRAPPER_TAG);
            if (lastWrapper != null) {
                // The old wrapper is torn down first, so the view is never tracked by two wrappers
                // at once.
                lastWrapper.onDestroyView();
            }
            AdvertVisibilityWrapper vw = new AdvertVisibilityWrapper(convertView, true, new AdvertVisibilityWrapper.IVisibilityDestroy() {
                @Override
                public void onVisibilityDestroy(View view) {
                    if (view != null) {
                        // Clears the position so the next getView wraps the view again.
                        view.setTag(VISIBILITY_TAG, null);
                    }
                }
            });
            vw.setForceVisibleOnAxisZ(forceVisibleOnAxisZ);
            vw.init(convertView.getContext());
            vw.setVisibleStatisticsTag(mVisibleStatisticsTag);
            // The controller is found by position, so a recycled view gets the controller of its
            // new position, and the source tag is set only when the controller is first created.
            AdvertStateController advertStateController = mAdvertStateControllers.get(position);
            if(advertStateController == null){
                advertStateController = new AdvertStateController();
                advertStateController.setSourceTag(mVisibleStatisticsTag);

                mAdvertStateControllers.put(position,advertStateController);
            }

            // A new data adapter replaces the one the controller already had, and it carries the
            // current ad for this position.
            AdvertPVDataAdapter advertPVDataAdapter = new AdvertPVDataAdapter();
            advertStateController.setAdvertPVDataAdapter(advertPVDataAdapter);
            advertPVDataAdapter.setData(position,mAdvertData.get(position));
            vw.addVisibilityListener(advertStateController);
            // Both tags are written after wrapping, so the next getView for the same position
            // skips this block unless a refresh or the destroy callback has run.
            convertView.setTag(VISIBILITY_TAG, position);
            convertView.setTag(WRAPPER_TAG, vw);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return mBaseAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount();
    }
}
