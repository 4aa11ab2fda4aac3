/*
 * String keys for reporting: shared parameter names first, then identifiers for individual events.
 */
package com.calbedor.ahai.constant;

public class UmsParamsConstant {

    /** 共用 参数*/
    public static final String PARAM_SOURCE_ID="sourceid";
    public static final String PARAM_CLASS_ID="classid";
    public static final String PARAM_TYPE_ID="typeid";
    public static final String PARAM_OBJECT_ID="objectid";

    /**车豆管家提问*/
    public static final String CAR_AIDE_JJXM_TEST_WINDOW_QUES_CLICK = "car_aide_jjxm_test_window_ques";
    /**车豆管家提问*/
    public static final String CAR_AIDE_JJXM_TEST_WINDOW_QUE_CLICK = "car_aide_jjxm_test_window_que";

    /**车豆管家更多*/
    public static final String CAR_AIDE_ZD_WINDOWS_MORE = "car_aide_zd_windows_more";


    /**断开车豆管家点击*/
    public static final String CAR_AIDE_ZD_WINDOWS_LIMIT = "car_aide_zd_windows_limit";
}
