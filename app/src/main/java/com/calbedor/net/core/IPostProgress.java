package com.calbedor.net.core;

/***
 * 请求进度回调接口(适用于上传)
 */
public interface IPostProgress {
    /**
     * 请求进度
     *
     * @param writeenBytes 当前写入字节
     * @param totalBytes   总字节数
     */
    void sendProgressMessage(int writeenBytes, int totalBytes);
}
