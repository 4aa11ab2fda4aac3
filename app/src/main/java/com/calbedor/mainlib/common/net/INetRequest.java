/*
 * Callback interface through which a request reports its start, finish, failure, redirect and
 * transfer progress.
 */
package com.calbedor.mainlib.common.net;

@Deprecated
public interface INetRequest {

    /**
     * 请求完成
     */
    void requestFinished();

    /**
     * 请求开始
     */
    void requestStart();

    /**
     * 数据传输失败
     */
    void requestFailed();


    void requestRedirected();

    /**
     * Receives the total size and the number of units transferred so far.
     */
    void onProgress(long totalSize, long transferred);

}
