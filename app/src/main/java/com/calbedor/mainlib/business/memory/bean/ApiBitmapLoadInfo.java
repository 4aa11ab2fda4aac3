/*
 * Records an image URI together with a short trace of who asked for it, taken from the stack of a
 * fresh Throwable when the record is built.
 */
package com.calbedor.mainlib.business.memory.bean;

public class ApiBitmapLoadInfo {
    public String uri;
    // 添加加载图片的堆栈信息。
    public String stacksInfo;

    public ApiBitmapLoadInfo(String uri) {
        this.uri = uri;
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        StringBuilder extraInfo = new StringBuilder();
        if (null != stackElements && stackElements.length > 2) {
            // 调用堆信息有多的限制
            for (int i = 2; i < stackElements.length && i < 6; i++) {
                extraInfo.append(stackElements[i].getClassName()).append(":");
                extraInfo.append(stackElements[i].getMethodName());
                extraInfo.append("-");
            }
        }
        stacksInfo = extraInfo.toString();
    }
}
