/*
 * Supplies the crash counts that trigger the first and second protection levels.
 */
package com.calbedor.safeguard.core;

public interface ProtectionActionInvokePolicy {
    /**
     * 获取触发第一道防护所需的崩溃次数
     */
    int getFirstLevelActionCrashCount();

    /**
     * 获取触发第二道防护所需的崩溃次数
     */
    int getSecondLevelActionCrashCount();
}
