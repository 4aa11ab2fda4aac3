package com.pingan.mini.pgmini.interfaces;

/**
 * 打开迷你程序回调
 *
 */
public interface ILaunchCallback {
    /**
     * 迷你程序打开成功
     */
    void onSuccess();

    /**
     * 迷你程序打开失败
     *
     * @param message 失败信息
     */
    void onFail(String message);
}
