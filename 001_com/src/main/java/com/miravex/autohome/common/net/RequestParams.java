package com.miravex.autohome.common.net;

/**
 * 请求参数：与 com.calbedor.mainlib.common.net.RequestParams 是同一个类，这里沿用本包的名字
 */
public class RequestParams extends com.calbedor.mainlib.common.net.RequestParams {

    public RequestParams() {
        super();
    }

    public RequestParams(int type) {
        super(type);
    }
}
