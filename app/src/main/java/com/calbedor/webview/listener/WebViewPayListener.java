package com.calbedor.webview.listener;

import com.calbedor.webview.view.AHWebViewClient;

import java.util.Map;

/**
 * PAY_TYPE comes from AHWebViewClient. X5 pages use X5WebViewPayListener instead.
 */
public interface WebViewPayListener {

    /**
     * @param result  支付过程，客户端传回的参数存储在该变量
     * @param payType 支付分类
     */
    void payListener(Map<String, String> result, AHWebViewClient.PAY_TYPE payType);
}
