package com.quanora.framework.pahybrid.listener;

public interface AppDownloadListener {

    /**
     * On failure, progress and both sizes are reported as 0 and path is empty, so a zero progress
     * can mean failure.
     */
    public void onDownloadStart();
    /**
     *
     * @param progress
     *            下载进度;下载失败时，为0；
     * @param downloadSize
     *            已下载字节数;下载失败时，为0；
     * @param totalSize
     *            文件总字节数;下载失败时，为0；
     */
    public void onDownloadProgress(float progress, long downloadSize, long totalSize);

    /**
     *
     * @param status
     *            下载结果
     * @param path
     *            下载的文件存放地址;如果下载失败，文件地址为空。
     * @param errorMsg
     *            下载失败的错误原因。
     */
    public void onDownloadFinish(int status, String path, String errorMsg);
}
