package com.calbedor.business.memoryleak;

/**
 * 内存泄漏监听器
 */
public interface ILeakageMonitor {

    /**
     * 监测到对象内存泄漏
     */
    void onLeakage(Object object);
}
