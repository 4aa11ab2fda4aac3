package com.calbedor.ahcrashanalysis;

/**
 * Receives the collected information for a handled crash.
 */
public interface ICrashCallback {
    void onHandleCrash(BaseCrashInfo baseCrashInfo);
}
