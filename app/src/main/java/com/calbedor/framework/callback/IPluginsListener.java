package com.calbedor.framework.callback;

/**
 * 应该是可以用来监听应用的一些状态的
 *
 */
public interface IPluginsListener {

    /**
     * 插件信息接口请求
     * @param i
     * @param result
     * @param throwable
     */
    void onException(int i, String result, Throwable throwable);

    /**
     * 插件信息接口请求
     * @param i
     * @param result
     */
    void onFailed(int i, String result);

    /**
     * 插件信息接口请求
     *
     * @param i
     * @param result
     */
    void onReport(int i, String result);

    /**
     * Called after a plugin update succeeds, with the local version, package name and download
     * URL.
     */
    void onPluginsUpdateSuccess(String localVersion, String pkgName, String downloadUrl);

    /**
     * Takes the same arguments as the success callback, plus an error description.
     */
    void onPluginsUpdateFailed(String localVersion, String pkgName, String downloadUrl, String error);
}
