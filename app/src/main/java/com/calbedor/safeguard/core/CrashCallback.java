package com.calbedor.safeguard.core;

/**
 * Crash信息回调接口，crash记录，上报等
 *
 */

public interface CrashCallback {

    /**
     * 异常类型
     *
     * @param name     异常名
     * @param where    异常类文件名
     * @param method   异常引发的方法
     * @param line     引发异常的行数
     */
    void exception(String name, String where, String method, int line);

    /**
     * 导致Crash的原因
     *
     * @param cause 原因
     */
    void cause(String cause);

    /**
     * 异常具体信息
     *
     * @param info 异常具体信息
     */
    void stackTrace(String info);

    /**
     * 异常堆栈信息
     *
     * 请优先处理 {@link #exception(String, String, String, int)}，如果处理成功，可以不用处理后面的回调
     *
     * @param throwable 异常
     */
    void throwable(Throwable throwable);

}
