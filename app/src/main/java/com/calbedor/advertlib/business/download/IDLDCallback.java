package com.calbedor.advertlib.business.download;

public interface IDLDCallback {
    
    /**
     * 
     * @title onBegin
     * @description 准备下载
     * @param task
     */
    void onBegin(DLDTaskDesc task);
    
    /**
     * 
     * @title onProgress
     * @description 下载进度
     * @param task
     */
    void onProgress(DLDTaskDesc task);
    
    /**
     * 
     * @title onEnd
     * @description 结束下载
     * @param task
     */
    void onEnd(DLDTaskDesc task);
}
