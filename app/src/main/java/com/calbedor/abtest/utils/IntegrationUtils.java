/*
 * Reads and writes the integration-test state kept in two shared preference files: a switch file
 * holding one boolean flag, and a data file keyed by variable name holding version strings. Each
 * method that takes a Context logs and returns early when the context is null, giving false or
 * null where a value is expected. The data check uses substring matching, not a JSON parse.
 */
package com.calbedor.abtest.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.abtest.constant.AHABTestConst;

/**
 * 联调工具类
 *
 */

public class IntegrationUtils {

    /**
     * 设置联调开关状态
     *
     * @param context 上下文
     * @param isOpen  是否打开
     */
    public static void switchIntegrationTest(Context context, boolean isOpen) {
        if (context == null) {
            LogUtil.e("config error, context is null, can not switch integration");
            return;
        }

        // Both branches write the same key; the early return keeps the false write from being
        // followed by the true one.
        if (!isOpen) {
            // 关闭联调功能
            SharedPrefUtils.putBoolean(context, AHABTestConst.SP_INTEGRATION_TEST_SWITCH_NAME, AHABTestConst.SP_INTEGRATION_TEST_SWITCH_KEY, false);
            return;
        }

        // 打开联调功能
        SharedPrefUtils.putBoolean(context, AHABTestConst.SP_INTEGRATION_TEST_SWITCH_NAME, AHABTestConst.SP_INTEGRATION_TEST_SWITCH_KEY, true);
    }

    /**
     * 联调功能是否已经打开
     *
     * @param context 上下文
     * @return true 当前联调功能已打开
     */
    public static boolean isIntegrationFuncOpen(Context context) {

        if (context == null) {
            LogUtil.e("context is null, can not use integration function");
            return false;
        }

        // Defaults to false, so the switch reads as off until switchIntegrationTest has stored
        // true.
        return SharedPrefUtils.getBoolean(context, AHABTestConst.SP_INTEGRATION_TEST_SWITCH_NAME, AHABTestConst.SP_INTEGRATION_TEST_SWITCH_KEY, false);
    }

    /**
     * 是否是有效的联调数据
     *
     * @param integrationTestData json字符串
     * @return true, 有效
     */
    public static boolean isValidIntegrationData(String integrationTestData, String appKey) {
        // appKey may match anywhere in the string; it must be non-null whenever the data is
        // non-empty and contains the root key, since String.contains rejects null.
        return !TextUtils.isEmpty(integrationTestData) && integrationTestData.contains(AHABTestConst.QR_JSON_PARSE_ROOT)
                && integrationTestData.contains(appKey);
    }

    /**
     * 清空联调的json数据
     *
     * @param context 上下文
     */
    public static void clearIntegrationTestData(Context context) {
        if (context == null) {
            LogUtil.e("clean integration error, context is null");
            return;
        }

         // Clears only the data file; the switch file and its flag are left as they are.
         SharedPrefUtils.clear(context, AHABTestConst.SP_INTEGRATION_TEST_DATA_NAME);
    }

    public static String getIntegrationVersion(Context context, String variable) {
        if (context == null) {
            LogUtil.e("context is null, can not get version by integration");
            return null;
        }

       // The variable name is the preference key; null comes back when no version was stored for
       // it.
       return SharedPrefUtils.getString(context, AHABTestConst.SP_INTEGRATION_TEST_DATA_NAME, variable, null);
    }
}
