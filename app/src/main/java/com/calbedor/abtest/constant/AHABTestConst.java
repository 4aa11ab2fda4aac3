/*
 * Holds the shared constants of the A/B test client. These are the log tag and SDK version, the
 * config endpoint, query parameter names, the JSON keys read from a QR debug payload, shared
 * preference file and key names for integration testing, PV keys and a block of error type codes.
 */
package com.calbedor.abtest.constant;

/**
 * ABCenter共用变量
 */
public interface AHABTestConst {

    /**
     * Fields declared in an interface are implicitly public, static and final, so the explicit
     * static final modifiers below change nothing.
     */
    String TAG = "ahabtest";

    String SDK_VERSION = "1.0.0";

    String CONFIG_URL = "https://ab.app.example/abapi/abTest";
    static final String NOT_ATTEND_TEST_VERSION = "X";

    static final String PARAM_APPKEY = "appkey";
    static final String PARAM_DEVICE_ID = "deviceid";
    static final String PARAM_DEVICE_MODEL = "devicemodel";
    static final String PARAM_VARIABLE_NAME = "variable";
    static final String PARAM_SYSTEM_TYPE = "systemtype";
    static final String PARAM_SYSTEM_VERSION = "systemversion";
    static final String PARAM_CHANNEL = "channel";
    static final String PARAM_CLIENT_VERSION = "clientversion";
    static final String PARAM_SCREEN_WIDTH = "screenwidth";
    static final String PARAM_SCREEN_HEIGHT = "screenheight";
    static final String PARAM_SDK_VERSION = "sdkversion";

    // QR parse
    static final String QR_JSON_PARSE_ROOT = "AHABTestingDebugInfo";
    static final String QR_JSON_PARSE_APPKEY = "appkey";
    static final String QR_JSON_PARSE_VARIABLE = "variable";
    static final String QR_JSON_PARSE_VERSION = "version";


    static final String SP_INTEGRATION_TEST_DATA_NAME = "ab_integration_data_file";
    static final String SP_INTEGRATION_TEST_SWITCH_NAME = "ab_integration_switch_file";
    static final String SP_INTEGRATION_TEST_SWITCH_KEY = "integration_switch";

    // PV key
    static final String VERSION_PV_KEY = "ab_version";
    static final String VARIABLE_PV_KEY = "ab_variable";


    /**
     * The error codes are offsets from this base: the DB, API data and server return codes resolve
     * to 140122, 140123 and 140124, while the multi-process code 140121 is written as a literal
     * that equals base plus one.
     */
    static final int TYPE_BASE_ERROR = 140120;

    // 多进程捕获异常
    static final int TYPE_OTHER_CATCH_ERROR = 140121;

    // db异常
    static final int TYPE_CATCH_DB_ERROR = TYPE_BASE_ERROR + 2;

    // 服务返回数据异常
    static final int TYPE_API_DATA_ERROR = TYPE_BASE_ERROR + 3;

    // 服务器返回版本异常
    static final int TYPE_SERVER_RETURN_ERROR = TYPE_BASE_ERROR + 4;
}
