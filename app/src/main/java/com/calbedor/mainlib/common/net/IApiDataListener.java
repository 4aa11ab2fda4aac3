package com.calbedor.mainlib.common.net;

import org.apache.http.Header;

/**
 * 请求过程的回调：开始、进度、服务端的更新时间头、失败与结束
 */
public interface IApiDataListener {

    void onBegin();

    void onProgress(long total, long current);

    void onGetUpdateHeader(Header header);

    void onError();

    void onFinish();
}
