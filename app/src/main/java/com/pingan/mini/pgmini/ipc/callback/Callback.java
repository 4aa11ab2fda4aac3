/*
 * Outcome reporting: cancel, success with data, or failure that is bare, has data, or has a code
 * and message.
 */
package com.pingan.mini.pgmini.ipc.callback;

/**
 * 这个回调可以标示 : 取消；成功；失败和失败信息（操作表示）；失败信息（错误码+失败原因）
 */
public interface Callback {

    void onCancel();

    void onSuccess(String resultData);

    void onFail();

    void onFail(String data);

    void onFail(int code, String errorMsg);
}
