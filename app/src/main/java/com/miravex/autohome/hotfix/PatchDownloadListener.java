package com.miravex.autohome.hotfix;

/**
 * Patch包下载结果监听器,主要回调表示已经下载完成,但可能还未安装
 */
public interface PatchDownloadListener {

    /**
     * Patch下载成功
     *
     * @param filePath
     */
    void onSucceed(String filePath);

    /**
     * Patch下载失败
     *
     * @param patchId
     * @param reason
     */
    void onFailed(String patchId, String reason);
}
