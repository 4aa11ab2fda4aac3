package com.calbedor.net.core;

import com.android.volley.toolbox.APMRecord;

import java.util.Map;

/**
 * APM数据回调接口　
 */
public interface APMRecordReceiver {
    /**
     * 当有APM数据产生时调用
     *
     * @param url     请求连接
     * @param headers 头信息
     * @param record  记录
     */
    void onReceiveAPMRecord(String url, Map<String, String> headers, APMRecord record);
}
