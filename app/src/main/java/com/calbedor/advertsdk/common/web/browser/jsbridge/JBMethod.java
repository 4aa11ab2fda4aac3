package com.calbedor.advertsdk.common.web.browser.jsbridge;

public interface JBMethod {

    /**
     * 执行JS方法
     * 
     * @param methodArgs 参数
     * @param callback 回调函数
     */
    public void execute(Object methodArgs, JBCallback callback);
}
