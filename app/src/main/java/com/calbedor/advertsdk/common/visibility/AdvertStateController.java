/*
 * Reports page views for every bean in an ad data adapter when the ad goes from hidden to visible,
 * and again on each data change while it stays visible. It hears visibility through
 * IVisibilityListener and data changes through DataSetObserver, registering itself on the adapter
 * it is given.
 */
package com.calbedor.advertsdk.common.visibility;

import android.database.DataSetObserver;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

/**
 * 广告状态控制类，用于监听广告状态的改变
 */
public class AdvertStateController extends DataSetObserver implements IVisibilityListener {

    private boolean isOutputLog;
    /**
     * Starts false; only changes trigger reporting, so repeated onVisible(true) calls report once.
     */
    private boolean currentAdvertVisible;

    private AbsDataAdapter<AdvertItemBean> mPVDataAdapter;//广告统计pv数据源

    private AdvertReportProxy advertReportProxy = new AdvertReportProxy();//广告pv数据上报

    private String sourceTag;

    public AdvertStateController() {
    }

    public void setAdvertPVDataAdapter(AbsDataAdapter<AdvertItemBean> mPVDataAdapter) {
        this.mPVDataAdapter = mPVDataAdapter;
        this.mPVDataAdapter.registerDataSetObserver(this);
        // Reports the current data at once if the ad is already visible; a null adapter throws
        // here.
        onChanged();
    }

    public void setAdvertReportProxy(AdvertReportProxy advertReportProxy) {
        this.advertReportProxy = advertReportProxy;
    }

    public void setSourceTag(String sourceTag) {
        // Only the proxy held now gets the tag, so set a replacement proxy before the tag.
        this.sourceTag = sourceTag;
        if(advertReportProxy != null) {
            advertReportProxy.setSourceTag(sourceTag);
        }
    }

    /**
     * 数据变化时，若广告可见则上报数据
     */
    @Override
    public void onChanged() {
        super.onChanged();
        if (currentAdvertVisible) {
            reportAdvertPVData();
        }
    }

    @Override
    public void onVisible(boolean visible) {
        if (visible != currentAdvertVisible) {
            if (AdvertSDKConfig.sDebug) {
                if(isOutputLog) {
                    L.i(" [ " + sourceTag + " ]  visible = " + visible);
                }

            }
            if (visible) {//列表由不可见改为可视状态时上报数据
                reportAdvertPVData();
            }
            currentAdvertVisible = visible;
        }
    }

    /**
     * 上报广告pv统计数据
     */
    private void reportAdvertPVData() {
        // The adapter must be set before the ad turns visible, since it is read without a null
        // check.
        for (int i=0; i < mPVDataAdapter.getCount(); i++) {
            AdvertItemBean itemBean = mPVDataAdapter.getItem(i);
            if (itemBean != null && advertReportProxy != null) {
                advertReportProxy.reportAdvertPVData(itemBean);
            }
        }
    }

    public void setOutputLog(boolean outputLog) {
        isOutputLog = outputLog;
    }
}
