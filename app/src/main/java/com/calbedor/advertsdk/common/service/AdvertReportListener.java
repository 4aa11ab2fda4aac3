package com.calbedor.advertsdk.common.service;

/**
 * 上报广告结果的监听
 */
interface AdvertReportListener {

    /**
     *
     * @param url url link string
     * @param httpResponseCode 状态码；另请参考 AdvertReportResultCode
     * @param exception http请求过程中出现的异常，可能为null
     * @param redirectSequence 重定向序号
     * @param sourceTag 来源标识
     */
    void onResult(String url,int httpResponseCode, Exception exception, int redirectSequence, String sourceTag);
}
