package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

import java.util.Map;

/**
 * Only the three-argument onReceiveData must be implemented, and every other callback is an empty
 * default. The header overload does not forward to it, so a subclass wanting both must handle each
 * one.
 */
public abstract class ResponseListener<T> {
    /**
     * Null until setCurrentServant is called. The listener only holds the reference and never
     * clears it.
     */
    private AHBaseServant mCurrentServant;

    /**
     * 设置当前的servant对象。
     *
     * @param servant
     */
    public void setCurrentServant(AHBaseServant servant) {
        mCurrentServant = servant;
    }

    /**
     * 获取当前的servant对象引用。
     *
     * @return
     */
    public AHBaseServant getCurrentServant() {
        return mCurrentServant;
    }

    /**
     * @param requestTag Servant绑定的tag
     */
    public void onStart(Object requestTag) {
    }

    /**
     * 网络请求下来的String数据类型
     *
     * @param data
     * @param dataFrom     数据来源。参见{@link EDataFrom}
     * @param params       附带的参数
     */
    public void onReceiveStringData(String data, EDataFrom dataFrom, Map<String, Object> params) {
    }

    /**
     * 网络请求下来的数据，附带response header
     *
     * @param data
     * @param dataFrom     数据来源。参见{@link EDataFrom}
     * @param headers      Http response header。提取方式headers.get("header")
     * @param requestTag Servant绑定的tag
     */
    public void onReceiveData(T data, EDataFrom dataFrom, Map<String, String> headers, Object requestTag) {
    }


    /**
     * 网络请求下来的数据
     *
     * @param data         该servant对象的数据
     * @param dataFrom     数据来源。参见{@link EDataFrom}
     * @param requestTag Servant绑定的tag
     */
    public abstract void onReceiveData(T data, EDataFrom dataFrom, Object requestTag);

    /**
     * 已加入队列，但未开始，此时队列等待超时
     */
    public void onQueueTimeout(Object requestTag) {
    }

    /**
     * Like the other optional callbacks, this does nothing unless overridden.
     */
    public void onloadCache(Object requestTag) {
    }

    public void onRetry(Object requestTag) {
    }

    public void onCancel(Object requestTag) {
    }

    /**
     * 失败回调
     *
     * @param error 网络请求发生错误的原因
     * @param requestTag       Servant绑定的tag
     */
    public void onFailure(AHError error, Object requestTag) {
    }


    /**
     * 失败后的回调
     *
     * @param failNum          错误的代号
     * @param requestTag       Servant绑定的tag
     */
    @Deprecated
    public void onFailure(int failNum, Object requestTag) {
    }

    /**
     * 进度的回调
     *
     * @param progress         当前进度
     * @param size             总数
     * @param requestTag Servant绑定的tag
     */
    public void onProgress(double progress, double size, Object requestTag) {
    }

}
