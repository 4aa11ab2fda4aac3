package com.miravex.autohome.common.net;

import org.apache.http.Header;

/**
 * 请求过程回调：开始、上传进度、服务端返回的 updatetime 头、失败与完成
 */
public interface IApiDataListener {

    void onBegin();

    void onProgress(long total, long current);

    void onGetUpdateHeader(Header header);

    void onError();

    void onFinish();
}
