package com.quanora.framework.pahybrid.listener;

/**
 * JS调用的监听器
 */
public interface NativeJSUIListener {
    /**
     * 成功
     */
    int CODE_SUCCESS = 0;
    /**
     * 失败
     */
    int CODE_FAIL = 1;

    /**
     * 启动一个Loading效果，请求接口的时候用。
     */
    boolean loadingBegin();

    /**
     * 结束Loading效果
     */
    boolean loadingFinish();

    /**
     * 修改页面元素的文本内容
     * 
     * @param domId
     * @param text
     */
    boolean setText(String domId, String text);

    /**
     * 在页面中显示html元素
     * 
     * @param domId
     */
    boolean show(String domId);

    /**
     * 在页面中隐藏html元素
     * 
     * @param domId
     */
    boolean hide(String domId);

    /**
     * 页面发起getPageData调用，URL会携带此key。 {@link #onImportJavaScript(int, String)}返回code
     * 
     * @param key
     * @param value
     */
    void onPageData(String key, String value);

    /**
     * 页面此时生命周期结束，即将被销毁。
     * 
     * <pre>
     * &#x7B;@page DirtyTograyActivity} 脏灰执行完毕
     * &#x7B;@page WebViewActivity} 页面加载完毕，点击返回键
     * &#x7B;@page WebViewActivity} 隐藏js调用
     * </pre>
     * 
     * @param returnCode {@link #CODE_SUCCESS 成功} {@link #CODE_FAIL 失败}
     * @param scp 为js提供的
     */
    void onImportJavaScript(int returnCode, String scp);
}
