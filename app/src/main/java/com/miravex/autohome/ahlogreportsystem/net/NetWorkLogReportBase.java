package com.miravex.autohome.ahlogreportsystem.net;

import java.util.Map;

/**
 * 网络请求基类 *
 */
public interface NetWorkLogReportBase {
    /**
     * post请求
     *
     * @param url  请求url *
     * @param data 如果是String就做gzip压缩后post
     * @param time 时间
     * @param headers addHeader
     * @return 返回值 -1 表示请求失败，0 表示成功
     */
    int send(String url, Object data, long time, Map<String, String> headers);

}
