/*
 * Exposes two methods to page JavaScript: one asks native code to start a QR scan through a
 * registered listener, the other stores a key and value that native code later reads through the
 * getters. Nothing is returned to the page directly.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * js桥接：H5通过原生接口调起扫码，并回传附加信息<br>
 */
public class WebJsBridge {
    private Context context;
    private String key;
    /**
     * key and value hold only the latest pair sent by the page; both stay null until
     * setExtraInfoHead runs.
     */
    private String value;
    private OnStartScanQrListener onStartScanQrListener;

    public WebJsBridge(Context context) {
        this.context = context;
    }

    public void setOnStartScanQrListener(OnStartScanQrListener onStartScanQrListener) {
        this.onStartScanQrListener = onStartScanQrListener;
    }

    /**
     * js调起打扫码接口
     * @param callback
     */
    @JavascriptInterface
    public void getScancode(String callback){
        // The callback name is ignored; without a listener the call does nothing.
        if(this.onStartScanQrListener != null){
            onStartScanQrListener.onStartScanQr();
        }
    }

    /**
     * 中间页返回结果接口
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void setExtraInfoHead(String key, String value){
        setKey(key);
        setValue(value);
    }

    public String getKey() {
        return key;
    }

    private void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public interface OnStartScanQrListener {
        /**
         * 开始扫码
         */
        void onStartScanQr();
    }
}
