package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.ModuleInfo;

/**
 * Reports module downloads one at a time. onUpgradeFinish carries result 0 for success or 1 for
 * failure, plus an error message.
 */
public interface ModuleUpgradeListener {
    /**
     * 下载成功
     */
    int MODULE_DOWNLOAD_SUCCESS = 0;
    /**
     * 下载失败
     */
    int MODULE_DOWNLOAD_FAILED = 1;

    /**
     * 开始下载。
     */
    void onUpgradeStart();

    /**
     * 更新模块进度回调
     * 
     * @param progress
     *            下载进度
     * @param curModuleCount
     *            当前请求的模块数
     * @param totalModuleCount
     *            总共需要更新的模块数
     */
    void onUpgradeProgress(float progress, int curModuleCount, int totalModuleCount);

    /**
     * 下载并解压
     * 
     * 
     * @param moduleInfo
     *            模块包信息
     * @param result
     *            包下载后的安装结果： {@link #MODULE_DOWNLOAD_SUCCESS 安装成功}
     *            {@link #MODULE_DOWNLOAD_FAILED 安装失败}
     */
    void onUpgradeFinish(int result, String errorMsg, ModuleInfo moduleInfo);
}
