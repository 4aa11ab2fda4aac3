package com.calbedor.ahcrashanalysis;

import java.util.Map;

/**
 * Crash lifecycle hooks; each receives a map of extra data.
 */
public interface ICrashEventListener {

    void onReceivedCrash(Throwable throwable, Map<String, Object> m);

    void onHandleCrash(Throwable throwable, Map<String, Object> m);

    void onError(Map<String, Object> m);
}
