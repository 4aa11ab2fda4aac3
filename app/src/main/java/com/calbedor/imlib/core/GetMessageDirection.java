package com.calbedor.imlib.core;

/**
 * 为支持拉取数据类型，数据方向的类
 * 拉取消息有前拉消息FRONT和后拉消息BEHIND
 * <p>
 * <p>
 * <ul>
 * <li>前拉消息 {@link GetMessageDirection#FRONT}</li>
 * <li>后拉消息 {@link GetMessageDirection#BEHIND}</li>
 * <p>
 * </ul>
 * </p>
 */
public enum GetMessageDirection {
    /**
     * 后拉消息
     */
    BEHIND(0),

    /**
     * 前拉消息
     */
    FRONT(1);

    /**
     * Package-private, so it is read only through getValue inside this package: 0 for BEHIND, 1
     * for FRONT.
     */
    int value;

    /**
     * 设置方向
     * @param value 0：后拉消息；1：前拉消息
     */
    GetMessageDirection(int value) {
        this.value = value;
    }

    /**
     * 获取方向
     * @return 0：后拉消息；1：前拉消息
     */
    int getValue() {
        return value;
    }
}
