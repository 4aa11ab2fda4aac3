/*
 * Receives one crash's details through separate callbacks: stack trace text, cause text, throw
 * location and the Throwable itself.
 */
package com.calbedor.crash;

/**
 * <pre>
 *     desc   : 异常机制处理回调
 * </pre>
 */
public interface ICrashCallback {

    void stackTrace(String stackTrace);
    void cause(String cause);
    void exception(String fileName, String methodName, String className, int lineNumber);
    void throwable(Throwable throwable);

}
