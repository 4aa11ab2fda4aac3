package com.quanora.framework.pahybrid.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 描述：插件，操作本地数据的插件
 */
public abstract class AbsDataPstPlugin extends AbsBasePlugin {

    public AbsDataPstPlugin(IWebPage webPage) {
        super(webPage);
    }

    /**
     * 往方法栈中放数据
     *
     * @param key      key
     * @param value    value
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void setData(String key, String value, String callback);

    /**
     * 取方法栈中数据
     *
     * @param key      key
     * @param callback 回调函数，包含方法栈中的数据
     */
    @JavascriptInterface
    public abstract void getData(String key, String callback);

    /**
     * 删除方法栈中数据
     *
     * @param key      key
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void removeData(String key, String callback);

    /**
     * 清除方法栈中所有数据
     *
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void clearData(String callback);

    /**
     * 往数据库里放数据
     *
     * @param key      key
     * @param value    value
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void setLocalData(String key, String value, String callback);

    /**
     * 取数据库里的数据
     *
     * @param key      key
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void getLocalData(String key, String callback);

    /**
     * 删除数据库指定key的单条数据
     *
     * @param key      key
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void removeLocalData(String key, String callback);

    /**
     * 清除数据库中所有数据
     *
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void clearLocalData(String callback);

    /**
     * 清除指定数据
     *
     * @param key      指定key的json数组
     * @param callback 回调函数
     */
    @JavascriptInterface
    public abstract void clearAppointData(String key, String callback);
}
