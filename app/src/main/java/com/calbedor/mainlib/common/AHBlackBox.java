/*
 * Instance wrapper that forwards initialization, teardown, encryption, decryption and request
 * signing to the BlackBox singleton. All of these except signing are synchronized on this wrapper,
 * so they are serialized only among callers that share one instance.
 */
package com.calbedor.mainlib.common;

import android.content.Context;

import com.calbedor.mainlib.common.util.BlackBox;

import java.util.List;

import org.apache.http.NameValuePair;

public class AHBlackBox {
    /**初始化BlackBox*/
    public synchronized void init(Context context){
        BlackBox.getInstance().init(context);
    };

    public synchronized void boom(){
        BlackBox.getInstance().boom();
    };
    /**加密数据*/
    public synchronized String data2Encrypt(String str) {
        return BlackBox.getInstance().data2Encrypt(str);
    };
    /**解密数据*/
    public synchronized String data2Decrypt(String str) {
        // Passes the input's own length as the second argument, so a null str throws here.
        return BlackBox.getInstance().data2Decrypt(str, str.length());
    };
    /**获取接口的数字签名*/
    public String getInterfaceSignRSA(List<NameValuePair> params, String str) {
        return BlackBox.getInstance().getInterfaceSignRSA(params, str);
    };

}
