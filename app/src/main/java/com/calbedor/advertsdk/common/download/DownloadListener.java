package com.calbedor.advertsdk.common.download;

/**
 * des:文件下载的监听接口
 */

public interface DownloadListener {
    /**
     * These status codes match InternalDownloadListener's, so a status can be passed from one
     * listener to the other unchanged.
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
     * @param key      缓存key
     * @param filePath 文件路径
     * @param status   下载状态
     */
    public void onDownloadProgress(String key, String filePath, int status);

}
