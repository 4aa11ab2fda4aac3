/*
 * Callback receiving a result string and a result token on completion.
 */
package com.quanora.iloanlib.platform.utils;

/**
 * 对外暴露的回调接口
 */

public interface SessionIdCallback {

    void onFinish(String result, String resultToken);
}
