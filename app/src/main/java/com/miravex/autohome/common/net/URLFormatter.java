package com.miravex.autohome.common.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 拼接请求地址：与 com.calbedor.mainlib.common.util.URLFormatter 是同一个类，这里沿用本包的名字
 */
public class URLFormatter extends com.calbedor.mainlib.common.util.URLFormatter {

    public URLFormatter(EParamType pType, EParamInfo pInfo, List<NameValuePair> params, String baseUrl) {
        super(pType, pInfo, params, baseUrl);
    }
}
