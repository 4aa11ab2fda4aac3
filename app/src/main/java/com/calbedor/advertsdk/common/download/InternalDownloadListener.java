package com.calbedor.advertsdk.common.download;

/**
 * des:文件下载内部使用的监听
 */

interface InternalDownloadListener {

    /**
     * These must keep the same values as DownloadListener's. The manager compares these codes and
     * forwards them to outside listeners.
     */
    public static final int DOWNLOAD_START = 0x90;
    //正在下载
    public static final int DOWNLOAD_DOWNLOADING = 0x91;
    //下载完成
    public static final int DOWNLOAD_FINISHED = 0x92;
    //下载失败
    public static final int DOWNLOAD_FAILED = 0x93;

    /**
     * 下载进度回调
     *
     * @param cacheKey     需要缓存的key标识
     * @param url          需要下载的url
     * @param desFilePath  文件路径
     * @param downLoadFlag 下载状态
     */
    public void onDownloadProgress(String cacheKey, String url, String desFilePath, int downLoadFlag);
}
