package com.calbedor.aheventbus.meta;

/**
 * Interface for generated indexes.
 * 用于注册信息索引 : 通过给定的订阅者 找到它注册的所有处理事件的方法 {@link SubscriberInfo}
 */
public interface SubscriberInfoIndex {
    /**
     * The subscriber's class itself is the lookup key.
     */
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
