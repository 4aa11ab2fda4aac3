/*
 * Starts two optional tracking components at runtime. initFingerPrintAgent finds a
 * fingerprint-agent class through the application's original class loader and calls its static
 * postFingerPrintInfo by reflection, at most once per process, reporting success or error through
 * AHLogSystemUtil. initNewPinganPAD sets up TCAgent when the A/B switches allow it, then sends a
 * common-info event and a success report carrying the build id.
 */
package com.miravex.autohome.dynamic;

import android.content.Context;
import android.util.Log;

import com.calbedor.dynamicload.ClassUtil;
import com.calbedor.framework.core.BaseApplication;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.pinganpad.ABPinganPadUtil;
import com.calbedor.mainlib.utils.pinganpad.PinganPadConst;
import com.calbedor.mainlib.utils.pinganpad.PinganPadUtil;
import com.miravex.autohome.util.LogUtil;
import com.pingan.pad.skyeye.data.TCAgent;

import java.lang.reflect.Method;
import java.util.HashMap;

public class JARUtil implements PinganPadConst {
    private static final String TAG = "dynamic";
    private static boolean flag_pingan_pad = false;
    private static boolean flag_finger_print_agent = false;

    static void initFingerPrintAgent(Context context) {
        if (!flag_finger_print_agent && context != null) {
            boolean hasClass = ClassUtil.hasClass(getClassLoader(), "com.calbedor.fingerprintagent.FingerPrintAgent");
            if (hasClass) {
                LogUtil.d(TAG, "main initFingerPrintAgent");
                // The flag is set before the reflective call, so a failed attempt is not retried
                // in this process.
                flag_finger_print_agent = true;
                try {
                    // initialize=false only loads the class here; its static initializers run when
                    // the static method is invoked below.
                    Class<?> mClass = Class.forName("com.calbedor.fingerprintagent.FingerPrintAgent", false, getClassLoader());
                    Method mMethod = mClass.getMethod("postFingerPrintInfo", Context.class, HashMap.class);
                    // The receiver is null because postFingerPrintInfo is static, and the HashMap
                    // argument is passed as null.
                    mMethod.invoke(null, context.getApplicationContext(), null);
                    LogUtil.d(TAG, " FingerPrintAgent init");
                    AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_FINGER_PRINT_SUCCESS, "");
                } catch (Throwable e) {
                    AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_JAR_ERROR, Log.getStackTraceString(e));
                    // Any Throwable, including lookup failures and exceptions thrown inside the
                    // target method, is reported with its stack trace and then handed to
                    // DynamicloadJARManager.crash.
                    DynamicloadJARManager.crash(context);
                    LogUtil.e(TAG, " initFingerPrintAgent ", e);
                }
                LogUtil.d(TAG, "initFingerPrintAgent end");
            }
        }
    }

    public static ClassLoader getClassLoader() {
        return BaseApplication.getOriginalClassLoader();
    }

    /**
     * Synchronized so concurrent callers run the setup one at a time. Only the A/B close switch
     * stops everything; when the enable check fails, the event and success report are still sent
     * without TCAgent.init.
     */
    public synchronized static void initNewPinganPAD(Context context) {
        if (context == null) return;
        if (PinganPadUtil.isABTestClose()) {
            LogUtil.e(TAG, "initNewPinganPAD close");
            return;
        }
        if (ABPinganPadUtil.isPinganPadEnable()) {
            // Debug builds turn on TCAgent's test and log modes, set before init so they apply
            // from the start.
            TCAgent.TEST_ON = AHClientConfig.getInstance().isDebug();
            TCAgent.LOG_ON = AHClientConfig.getInstance().isDebug();
            TCAgent.init(context.getApplicationContext(), "YOUR_TCAGENT_APP_ID", AHBaseApplication.getInstance().getUMSChannelValue());
        }
        PinganPadUtil.onEvent(context, "设备$用户信息", "PACommonInfo", PinganPadUtil.getDefaultMapParam());
        AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_PINGAN_PAD_SUCCESS, String.valueOf(AHClientConfig.getInstance().getBuildId()));
    }

}
