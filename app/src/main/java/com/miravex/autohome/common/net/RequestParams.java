package com.miravex.autohome.common.net;

import com.calbedor.mainlib.common.util.SignHelperJava;

import java.util.List;

import org.apache.http.NameValuePair;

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

    /**
     * 接口签名：参数（含 _timestamp）按名排序后计算
     */
    public static String getSign(List<NameValuePair> params) {
        return SignHelperJava.getInterfaceSign(params);
    }
}
