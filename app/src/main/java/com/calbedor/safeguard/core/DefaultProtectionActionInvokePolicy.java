/*
 * Supplies the crash-count thresholds for the two protection levels, 2 and 3 by default.
 * BootingProtection compares the stored count plus the current crash against them with >=, testing
 * the second level first.
 */
package com.calbedor.safeguard.core;

/**
 * description 闪退保护策略默认值
 */
public class DefaultProtectionActionInvokePolicy implements ProtectionActionInvokePolicy {

    private static final int DEFAULT_PROTECTION_LEVEL1_MAX_CRASH_COUNT = 2;
    private static final int DEFAULT_PROTECTION_LEVEL2_MAX_CRASH_COUNT = 3;
    private int mFirstLevelActionCrashCount;
    private int mSecondLevelActionCrashCount;

    public DefaultProtectionActionInvokePolicy() {
        this(DEFAULT_PROTECTION_LEVEL1_MAX_CRASH_COUNT, DEFAULT_PROTECTION_LEVEL2_MAX_CRASH_COUNT);
    }

    /**
     * No ordering is enforced; if the first value is not below the second, the second-level branch
     * catches every count that would reach the first.
     */
    public DefaultProtectionActionInvokePolicy(int firstLevelActionCrashCount, int secondLevelActionCrashCount) {
        mFirstLevelActionCrashCount = firstLevelActionCrashCount;
        mSecondLevelActionCrashCount = secondLevelActionCrashCount;
    }

    @Override
    public int getFirstLevelActionCrashCount() {
        return mFirstLevelActionCrashCount;
    }

    @Override
    public int getSecondLevelActionCrashCount() {
        return mSecondLevelActionCrashCount;
    }
}
