package com.calbedor.safeguard.core;

/**
 * 启动保护模式采取的保护动作回调接口
 *
 */

public interface ProtectionActionCallback {

    /**
     * 一级保护动作回调, runtime缓存业务, 方面相关业务统计等
     *
     * @param exceptionType
     * @param throwable
     */
    void performFirstLevelAction(int exceptionType, Throwable throwable);

    /**
     * 二级保护动作回调, 应用内部业务数据
     *
     * @param exceptionType 异常类型
     * @param throwable 发生异常的栈信息
     */
    void performSecondLevelAction(int exceptionType, Throwable throwable);

}
