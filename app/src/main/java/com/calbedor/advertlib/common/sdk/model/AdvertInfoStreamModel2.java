/*
 * List-ad model. On each result, every item with a non-empty areaid gets a list slot from its
 * one-based posindex plus the offset set by setPositionOffset, which defaults to zero. Two
 * SparseArrays keyed by that slot are built: one holds items with addata for the WrapperAdapter to
 * show, and the other holds items that isAddStatistics accepts, for AdvertVisFuncAdapter2 to
 * track. Requests go through the inherited servant, and cancel stops it and drops both adapters.
 */
package com.calbedor.advertlib.common.sdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter2;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.List;

/**
 * 以列表的方式呈现的广告对应的 数据处理的Model <br>
 * <p/>
 * 其中包括 广告数据的加载以及广告数据的展示这两部分
 */
public class AdvertInfoStreamModel2 extends AdvertCommonModel {
    private int offsetPos = 0;
    protected WrapperAdapter pAdvertAdapter;
    protected AdvertVisFuncAdapter2 advertVisFuncAdapter;

    /**
     * Sets neither adapter, so non-empty results reach null adapters unless a subclass assigns
     * them first.
     */
    public AdvertInfoStreamModel2(Context context) {
        super();
    }

    /**
     * @param advertAdapter
     *            data为广告信息的数据，key为对应的AdvertItemBeanBase所在位置
     * @param visFuncAdapter
     *            data为根据AdvertItemBeanBase查找pv url的数组，key为对应的AdvertItemBeanBase所在位置
     */
    public AdvertInfoStreamModel2(WrapperAdapter advertAdapter,
                                  AdvertVisFuncAdapter2 visFuncAdapter) {
        super();
        this.pAdvertAdapter = advertAdapter;
        this.advertVisFuncAdapter = visFuncAdapter;
    }

    /**
     * @param pAdvertAdapter
     * @param pageKey          页面标识key
     */
    public AdvertInfoStreamModel2(WrapperAdapter pAdvertAdapter, String pageKey) {
        super();
        this.pAdvertAdapter = pAdvertAdapter;
        advertVisFuncAdapter = new AdvertVisFuncAdapter2(this.pAdvertAdapter);
        advertVisFuncAdapter.setVisibleStatisticsTag(pageKey);

    }

    public AdvertVisFuncAdapter2 getAdvertVisFuncAdapter() {
        return advertVisFuncAdapter;
    }

    /**
     * 广告位置偏移，默认不偏移
     *
     * @param offsetPos
     */
    public void setPositionOffset(int offsetPos) {
        this.offsetPos = offsetPos;
    }

    @Override
    public void cancelSDKAdvert() {
        super.cancelSDKAdvert();
        if (null != pAdvertAdapter) {
            pAdvertAdapter = null;
        }
        if (null != advertVisFuncAdapter) {
            advertVisFuncAdapter = null;
        }
    }

    @Override
    public void onReceiveData(AdvertResultBean data, Object tag) {
        List<AdvertItemBean> items = data == null ? null : data.list;
        // A null or empty result returns without calling either adapter, so their current data is
        // left as it was.
        if (items != null && (items.size() > 0)) {
            SparseArray<AdvertItemBean> visAdArray = new SparseArray<AdvertItemBean>();
            SparseArray<Object> pAds = new SparseArray<Object>();
            for (int i = 0; i < items.size(); i++) {
                AdvertItemBean advertItemBean = items.get(i);
                if (null != advertItemBean
                        && !TextUtils.isEmpty(advertItemBean.areaid)) {
                    // Slots can repeat: two items with the same posindex share a slot, and
                    // SparseArray.put keeps the later one.
                    int realPos = getRealInsertPosition(advertItemBean.posindex);
                    if (isAddStatistics(advertItemBean)) {
                        visAdArray.put(realPos, advertItemBean);
                    }
                    if (advertItemBean.addata != null) {
                        pAds.put(realPos, advertItemBean);
                    }
                }
            }
            if (pAds.size() != 0) {
                pAdvertAdapter.setData(pAds);
            } else {
                // With no item carrying addata the adapter receives null rather than an empty
                // array, while visAdArray is set regardless, possibly empty.
                pAdvertAdapter.setData(null);
            }
            advertVisFuncAdapter.setData(visAdArray);

        }
    }

    /**
     * 返回实际要插入广告的数据位置
     *
     * @param pos 广告插入到第几条数据？
     * @return
     */
    protected int getRealInsertPosition(int pos) {
        // 实际的position，positionOffset表示一开始有多少条其它数据
        pos = pos - 1 + offsetPos;
        // Example: posindex 1 with offset 0 gives slot 0; posindex 2 with offset 3 gives 2 - 1 + 3
        // = 4; posindex 0 with offset 0 gives -1 and is clamped to 0.
        if (pos < 0) {
            pos = 0;
        }
        return pos;
    }

    /**
     * 判断给定的广告信息，是否需要增加pv统计
     *
     * @param advertItemBean
     * @return true 表示要增加pv统计
     */
    protected boolean isAddStatistics(AdvertItemBean advertItemBean) {
        // Accepts every item; a subclass can override it to keep chosen items out of visAdArray.
        return true;
    }
}
