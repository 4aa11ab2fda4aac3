package com.calbedor.advertsdk.common.web.browser.jsbridge;

public interface JBCallback {

    /**
     * 执行回调方法
     * 
     * @param returnCallbackData 回调参数
     */
    void execute(Object returnCallbackData);
}
