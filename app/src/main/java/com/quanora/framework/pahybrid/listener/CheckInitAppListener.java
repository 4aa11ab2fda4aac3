package com.quanora.framework.pahybrid.listener;

/**
 * 基础模块初始化结果，回调接口
 */
public interface CheckInitAppListener {
    /**
     * 初始化成功
     */
    int INIT_SUCCESS = 0;
    /**
     * assets目录中，安全完整性校验不通过，应用资源文件被篡改
     */
    int INIT_FAIL_RESOURCEMODIFIED = 1;
    /**
     * 初始化失败——进程已结束
     */
    int INIT_FAIL_EIXTAPP = 2;

    /**
     * @param status
     *            {@link #INIT_SUCCESS初始化成功} {@link #INIT_FAIL_RESOURCEMODIFIED资源被篡改}
     */
    void onInitCompleted(int status);
}
