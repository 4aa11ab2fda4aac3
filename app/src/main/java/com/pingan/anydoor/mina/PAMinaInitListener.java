package com.pingan.anydoor.mina;

/**
 * This is a single-method callback, so a lambda can implement it.
 */
public interface PAMinaInitListener {
    /**
     * mina初始化完成监听器.
     * @param ret    初始化结果
     */
    void onInited(int ret);
}
