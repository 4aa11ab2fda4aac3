package com.quanora.framework.pahybrid.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 名称：JumpPlugin
 * 描述：跳转插件
 */
@SuppressWarnings("unused")
public abstract class AbsJumpPlugin extends AbsBasePlugin {

    public AbsJumpPlugin(IWebPage webPage) {
        super(webPage);
    }

    /**
     * 在新页面打开另外一个页面
     *
     * @param mid      业务id
     * @param url      要加载的URL 或 本地文件名称
     * @param title    新打开页面的title
     * @param data     跳转数据
     * @param callback 跳转后的回调函数的json[函数名1,函数名2,...]
     */
    @JavascriptInterface
    public abstract void forwardToNewPage(String mid, String url, String title, String data, String callback);

    /**
     * 在当前页面打开另外一个模块页面
     *
     * @param mid      业务id
     * @param url      要加载的URL 或 本地文件名称
     * @param title    新打开页面的title
     * @param data     跳转数据
     * @param callback 跳转后的回调函数的json[函数名1,函数名2,...]
     */
    @JavascriptInterface
    public abstract void forwardInCurPage(String mid, String url, String title, String data, String callback);

    /**
     * 退回到指定页面
     *
     * @param mid      业务id
     * @param url      要加载的URL 或 本地文件名称
     * @param data     返回时传递的数据
     * @param callback 上一页面的回调函数名
     */
    @JavascriptInterface
    public abstract void back(String mid, String url, String data, String callback);

    /**
     * 加载指定的body视图
     *
     * @param url      要加载的URL 或 本地文件名称
     * @param callback 上一页面的回调函数名
     */
    @JavascriptInterface
    public abstract void loadPage(String url, String callback);
}
