/*
 * Wraps another ResponseListener and forwards every result and failure to it. With monitoring on,
 * each item whose areaid AdvertReportMonitor contains has its pvurls sent once through
 * AdvertReporter before the wrapped listener is called. On failure with monitoring on, it also
 * records a request error through AdvertReportMonitor.
 */
package com.calbedor.advertlib.common.sdk.request;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.service.AdvertReportMonitor;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;

/**
 * 添加了第三方广告监控的ResponseListener
 */
public class AdvertResponseMonitor extends ResponseListener<AdvertResultBean> {
    private ResponseListener mRawResponseListener;
    private boolean mWithMonitor;

    public AdvertResponseMonitor(boolean withMonitor,
                                 ResponseListener rawResponseListener) {
        mRawResponseListener = rawResponseListener;
        mWithMonitor = withMonitor;
    }

    @Override
    public void onReceiveData(AdvertResultBean data, EDataFrom from, Object tag) {
        // 第三方广告监控请求
        if (mWithMonitor) {
            if (data != null && data.list != null && !data.list.isEmpty()) {
                for (AdvertItemBean item : data.list) {
                    if (item != null
                            && AdvertReportMonitor.contains(item.areaid)) {
                        AdvertReporter.sendReportOnce(
                                item.pvurls, item.areaid);
                        // Clearing pvurls after sending means the wrapped listener receives the
                        // item without them.
                        item.pvurls = null;
                    }
                }
            }
        }
        mRawResponseListener.onReceiveData(data, from, tag);
    }

    @Override
    public void onFailure(AHError error, Object tag) {
        super.onFailure(error, tag);
        mRawResponseListener.onFailure(error, tag);

        // 第三方广告监控事件埋点
        if (mWithMonitor && error != null && error.errorType != EErrorType.NET_NATIVE_NETWORK_ERROR) {
            AdvertReportMonitor.reportRequestError();
        }
    }

}
