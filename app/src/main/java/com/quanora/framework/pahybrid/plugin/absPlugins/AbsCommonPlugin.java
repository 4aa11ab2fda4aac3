package com.quanora.framework.pahybrid.plugin.absPlugins;

import android.webkit.JavascriptInterface;

import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * 名称：CommonPlugin
 * 描述：通用插件，用户提示信息
 */
@SuppressWarnings("unused")
public abstract class AbsCommonPlugin extends AbsBasePlugin {

    public AbsCommonPlugin(IWebPage webPage) {
        super(webPage);
    }

    /**
     * 开始过渡动画
     */
    public abstract void loadingBegin();

    /**
     * 开始过渡动画
     *
     * @param msg 提示信息
     */
    public abstract void loadingBegin(String msg);

    /**
     * 过渡动画结束
     */
    @JavascriptInterface
    public abstract void loadingFinish();

    /**
     * 提示用户文字
     *
     * @param text 提示内容
     */
    @JavascriptInterface
    public abstract void tip(String text);

    /**
     * 提示文字
     *
     * @param txt 提示内容
     */
    @JavascriptInterface
    public abstract void log(String txt);

    /**
     * 提示框
     *
     * @param title        标题
     * @param content      内容
     * @param okText       “确定”按钮外观文本
     * @param callbackFunc 回调函数
     */
    @JavascriptInterface
    public abstract void alert(String title, String content, String okText, String callbackFunc);

    /**
     * 提示确认框
     *
     * @param title          标题
     * @param content        内容
     * @param noBtnText      noBtnText 按钮外观文本，不传默认显示“取消
     * @param callbackNoBtn  回调函数1
     * @param yesBtnText     "确定"按钮外观文本，不传默认显示“确定”
     * @param callbackYesBtn 回调函数2
     */
    @JavascriptInterface
    public abstract void confirm(String title, String content, String noBtnText, String callbackNoBtn,
                                 String yesBtnText, String callbackYesBtn);

    /**
     * 获取设备信息 {"sys_version":"4.4.2","app_version":"1.0.0",
     * "app_name":"example.apk","device":"iphone6", "system":"2"}
     *
     * @param callbackFunc 执行回调函数，哪个设备，什么系统，第几次版本号、版本名称、文件名称
     */
    @JavascriptInterface
    public abstract void getDeviceInfo(String callbackFunc);


    /**
     * //上报统计接口 {"eventId":"12","eventName":"click_button",
     * "data":{"gps":"harbin","page":"main","appname":"pahybrid"}}
     *
     * @param eventId   事件ID，标识唯一的事件 ，在页面埋点、事件统计中使用
     * @param eventName 事件名称
     * @param data      自定义事件属性
     */
    @JavascriptInterface
    public abstract void TDOnEvent(String eventId, String eventName, String data);
}
