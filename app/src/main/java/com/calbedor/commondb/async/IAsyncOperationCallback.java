package com.calbedor.commondb.async;

/**
 * 异步操作回调接口类
 */
interface  IAsyncOperationCallback {
    /**
     * operationResult是否在主线程中回调
     * @return
     */
    boolean isInMainThread();

    /**
     * 异步操作完成回调接口
     * @param operationResult
     */
    void onAsyncOperationCompleted(OperationResult operationResult);
}
