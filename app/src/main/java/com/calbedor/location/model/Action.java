package com.calbedor.location.model;

/**
 * 动作回调
 * @param <T> 任意类型
 */
public interface Action<T> {

    /**
     * 执行当前动作。
     * @param object 对应的对象
     */
    void onAction(T object);
}
