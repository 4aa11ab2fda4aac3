package com.calbedor.webview.listener;

import com.calbedor.webview.view.X5WebViewClient;

import java.util.Map;

/**
 * Same shape as WebViewPayListener, but PAY_TYPE is X5WebViewClient's, so the two do not
 * interchange.
 */
public interface X5WebViewPayListener {

    /**
     * @param result  支付过程，客户端传回的参数存储在该变量
     * @param payType 支付分类
     */
    void payListener(Map<String, String> result, X5WebViewClient.PAY_TYPE payType);
}
