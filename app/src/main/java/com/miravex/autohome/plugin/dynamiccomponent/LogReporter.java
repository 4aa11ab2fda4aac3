/*
 * Defines error-report codes for the dynamic-component test as offsets from one base value. Each
 * report goes both to the local warning log and to the framework's error-log reporter. Service
 * codes use offsets 1 to 7, provider codes 11 to 14, receiver codes 21 to 24, and the
 * missing-plugin code 51.
 */
package com.miravex.autohome.plugin.dynamiccomponent;

import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.L;

public class LogReporter {
    public static final int TEST_DYNCMIC_COMPONENT_BASE = 132400;

    /**
     * The base is a compile-time constant, so it is already set when these initializers call
     * getSubErrorType; offset 1 gives 132401.
     */
    public static final int TEST_SERVICE_OK = getSubErrorType(1);
    public static final int TEST_SERVICE_FALLED = getSubErrorType(2);
    public static final int TEST_SERVICE_STOP_SUCCESS = getSubErrorType(3);
    public static final int TEST_SERVICE_STOP_FAILED = getSubErrorType(4);
    public static final int TEST_SERVICE_START = getSubErrorType(5);
    public static final int TEST_SERVICE_ON_CREATE = getSubErrorType(6);
    public static final int TEST_SERVICE_ON_DESTROY = getSubErrorType(7);

    public static final int TEST_PROVIDER_OK = getSubErrorType(11);
    public static final int TEST_PROVIDER_FAILED = getSubErrorType(12);
    public static final int TEST_PROVIDER_STOP_SUCCESS = getSubErrorType(13);
    public static final int TEST_PROVIDER_STOP_FAILED = getSubErrorType(14);

    public static final int TEST_RECEIVER_OK = getSubErrorType(21);
    public static final int TEST_RECEIVER_FAILED = getSubErrorType(22);
    public static final int TEST_RECEIVER_STOP_SUCCESS = getSubErrorType(23);
    public static final int TEST_RECEIVER_STOP_FAILED = getSubErrorType(24);

    public static final int TEST_PLUGIN_UNINSTALL = getSubErrorType(51);

    public static void reportLog(int subErrorType, String errMsg) {
        L.w("reportLog(), subErrorType-->" + subErrorType
                + "; errMsg-->" + errMsg);
        // Only the base type, sub-type and message carry data; every other argument is null, zero
        // or an empty string.
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null,
                TEST_DYNCMIC_COMPONENT_BASE, subErrorType, errMsg, "");
    }

    /**
     * Adds the offset to the base, for example 51 becomes 132451.
     */
    private static int getSubErrorType(int num) {
        return (num + TEST_DYNCMIC_COMPONENT_BASE);
    }

}
