/*
 * Reports ad page-view URLs for an adapter's items when the ad container becomes visible, and
 * again whenever that adapter's data changes while it is visible. It registers itself as the
 * adapter's DataSetObserver, so data updates arrive through onChanged, while report receives the
 * container's visibility. Both paths end in reportAdvertPVData, which walks every item, merges its
 * URLs and passes them to AdvertReporter with the source tag. In single-report mode each pvid is
 * sent at most once per instance.
 */
package com.calbedor.advertsdk.common.visibility;

import android.database.DataSetObserver;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ReportUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class AdvertReportImpl extends DataSetObserver implements IReport {
    /**
     * 当前容器中是否存在额可展示的广告
     */
    private boolean currentAdvertVisible;
    /**
     * 用于存储已经上报的pvid，每个pvid只上报一次
     */
    private List<String> singleReportCache = null;
    //复用的url拼接对象
    private ReportUrlHelper.ArrayMerger arrayMerger = new ReportUrlHelper.ArrayMerger();
    /**
     * 请求广告的页面名称
     */
    private String sourceTag = "";

    public AdvertReportImpl() {
        if (AdvertSDKConfig.isSingleReport) {
            singleReportCache = new ArrayList<String>();
        }
    }

    /**
     * 设置PV上报时需要传递的资源位sourceTag
     */
    public AdvertReportImpl setSourceTag(String sourceTag) {
        if (sourceTag != null) {
            this.sourceTag = sourceTag;
        }
        return this;
    }

    /**
     * 提供广告PV数据的适配器
     */
    private AbsDataAdapter<AdvertItemBean> mPVDataAdapter;

    public void setAdvertPVDataAdapter(AbsDataAdapter<AdvertItemBean> pvAdapter) {
        mPVDataAdapter = pvAdapter;
        // Registering first lets later adapter changes trigger reports; the immediate check sends
        // nothing unless report(true) has already marked the container visible.
        mPVDataAdapter.registerDataSetObserver(this);
        //绑定后立即检查一次，广告可见时上报PV
        onChanged();
    }

    @Override
    public void onChanged() {
        //数据变化时，如果广告可见则重新上报
        super.onChanged();
        if (currentAdvertVisible) {
            reportAdvertPVData();
        }
    }

    @Override
    public void report(boolean isAdvertVisible) {
        // Only a false-to-true change reports; repeated report(true) calls send nothing, and
        // turning invisible just records the state.
        if (isAdvertVisible != currentAdvertVisible) {
            if (isAdvertVisible) {
                reportAdvertPVData();
            }
            currentAdvertVisible = isAdvertVisible;
        }
    }

    /**
     * 当前广告总数据检测上报
     */
    private void reportAdvertPVData() {
        // The adapter must be set before this runs, because its count and items are read directly.
        for (int index = 0; index < mPVDataAdapter.getCount(); index++) {
            AdvertItemBean entity = mPVDataAdapter.getItem(index);
            if (entity != null) {
                if (AdvertSDKConfig.isSingleReport) {
                    if (!singleReportCache.contains(entity.pvid)) {
                        // The pvid is remembered before sending, so any later item with the same
                        // pvid is skipped.
                        singleReportCache.add(entity.pvid);
                        arrayMerger.clear();
                        // Display URLs are added only when the item carries ad data, while request
                        // URLs are always included.
                        if (entity.addata != null) {
                            arrayMerger.append(entity.rdpvurls);
                        }
                        arrayMerger.append(entity.rdrqurls);
                        AdvertReporter.reportWithCache(arrayMerger.merge(), sourceTag);
                    } else {
                        //已经上报过的pvid不再重复上报
                        AdvertReporter.scheduleNext();
                    }

                } else {
                    arrayMerger.clear();
                    if (entity.addata != null) {
                        arrayMerger.append(entity.rdpvurls);
                    }
                    arrayMerger.append(entity.rdrqurls);
                    AdvertReporter.reportWithCache(arrayMerger.merge(), sourceTag);
                }
            }
        }
    }

}
