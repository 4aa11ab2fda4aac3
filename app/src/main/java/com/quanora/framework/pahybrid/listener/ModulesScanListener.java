package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.ModuleInfo;

/**
 * 资源完整性校验回调
 *
 */
public interface ModulesScanListener {
    /**
     * manifest.json文件被篡改
     */
    int CODE_MANIFEST_FAIL = 1;
    /**
     * 资源被篡改
     */
    int CODE_RESOURCE_FAIL = 2;

    /**
     * @param code
     *            {@link #CODE_MANIFEST_FAIL manifest.json文件被篡改}
     *            {@link #CODE_RESOURCE_FAIL 资源被篡改}
     * @param errorMessage 错误信息
     * @param moduleInfo 资源被篡改的模块
     * @param filePath 资源被篡改的地址
     */
    void onModuleScanException(int code, String errorMessage,ModuleInfo moduleInfo, String filePath);
}
