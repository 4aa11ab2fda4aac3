/*
 * Collects React Native exceptions from two sources and hands them to AHRNReporter. Building the
 * singleton registers a JS exception listener and one of two native exception listeners, chosen by
 * the A/B test variable rn_exception_extra. JSStackTrace.format turns a JS error into a text stack
 * and takes the bundle from the first frame. parseErrorStack prints a native error to text, and
 * the error is tied to a bundle through its path. JS errors with a stack are also posted on
 * AHEventBus as a JsCrashEntity, at most once per 500 ms.
 */
package com.calbedor.mainlib.business.reactnative.crash;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.mainlib.business.reactnative.base.instance.RNDebugToastUtil;
import com.calbedor.mainlib.business.reactnative.entity.JsCrashEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.listeners.JSExceptionsObserver;
import com.facebook.react.listeners.RNExceptionType;
import com.facebook.react.listeners.RNExceptionsObserver;
import com.facebook.react.util.ABUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * RN 异常上报
 */
public class AHRNCrashHandler {
    private static final String TAG = AHRNCrashHandler.class.getSimpleName();

    /**
     * Time of the last JsCrashEntity post, kept apart from AHRNReporter's own window. Starting at
     * 0 lets the first exception through, since the elapsed time is then the whole epoch time.
     */
    private long lastReportTime = 0;
    private final int EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND = 500;

    private AHRNCrashHandler() {
        // JS 层的异常记录兼容旧逻辑
        JSExceptionsObserver.getInstance().registerListener(new JSExceptionsObserver.JSExceptionsListener() {
            @Override
            public void reportFatalAndSoftException(String message, ReadableArray stackArray, int dexHash) {
                // The bundle fields fall back to empty strings when the first frame's file gives
                // no bundle entity.
                JSStackTrace jsStackTrace = JSStackTrace.format(message, stackArray);
                String moduleName = jsStackTrace.bundleEntity == null ? "" : jsStackTrace.bundleEntity.moduleName;
                String bundleFileName = jsStackTrace.bundleEntity == null ? "" : jsStackTrace.bundleEntity.bundleFileName;
                String bundleVersion = jsStackTrace.bundleEntity == null ? "" : jsStackTrace.bundleEntity.version;
                // The error log below is handed to reportErrorLog for every JS exception, before
                // the guards that follow. Only the event bus post is filtered by these guards, and
                // AHRNReporter applies its own 500 ms limit.
                if (AHClientConfig.getInstance().isDebug()) {
                    LogUtil.v(TAG, "has js exception->" + jsStackTrace.stackTrace);
                }
                //========= muse 所有错误信息上报 START =========//
                AHRNReporter.getInstance().reportErrorLog(moduleName, bundleFileName, bundleVersion, RNExceptionType.ERROR_TYPE_JS,
                        message, jsStackTrace.stackTrace);
                //========= muse 所有错误信息上报 END =========//

                // 添加保护，只有栈信息完整时才进行上报
                if (CheckUtil.isEmpty(jsStackTrace) || CheckUtil.isEmpty(jsStackTrace.stackTrace)) {
                    return;
                }
                // With lastReportTime at 1000, a call at 1300 gives 500 > 300 and returns. A call
                // at 1500 gives 500 > 500, which is false, so it posts.
                if (EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND > (System.currentTimeMillis() - lastReportTime)) {
                    // 去掉短时间多次重复上报
                    return;
                }
                // This is updated only when a post goes ahead, so a steady burst of exceptions
                // cannot keep extending the window.
                lastReportTime = System.currentTimeMillis();

                // 上报RN bug
                JsCrashEntity jsCrashEntity = new JsCrashEntity();
                jsCrashEntity.setBundleName(moduleName);
                jsCrashEntity.setBundleVersion(bundleVersion);
                jsCrashEntity.setJsErrorInfo(jsStackTrace.stackTrace);
                LogUtil.d("tag_es:(jsCrash):catch jsException:" + moduleName + ",，" + bundleVersion + ",id:" + dexHash);
                AHEventBus.getDefault().post(jsCrashEntity);
            }
        });


        //注册native层异常监听
        if ("B".equals(AHABTesting.get().getTestVersionWithVariable("rn_exception_extra"))) {
            //注册native层异常监听(Extra 字段)
            ABUtil.setABFlag(true);
            // Variant B sets the ABUtil flag and uses the listener that also receives the bundle
            // path. Any other variant gets the listener without a path.
            RNExceptionsObserver.getInstance().registerRNExceptionListener(new RNExceptionsObserver.RNExceptionListener() {

                @Override
                public void onException(RNExceptionType errorType, Exception e, String bundlePath) {
                    reportException(errorType, e, bundlePath);

                }
            });
        } else {
            RNExceptionsObserver.getInstance().registerListener(new RNExceptionsObserver.RNExceptionsListener() {
                @Override
                public void onException(RNExceptionType errorType, Exception e) {
                    reportException(errorType, e);
                }
            });
        }


    }

    /**
     * 上报异常
     */
    public void reportException(RNExceptionType errorType, Exception e, String bundlePath) {
        // A null e still produces a report, with an empty stack and an empty message.
        String errorStackTrace = parseErrorStack(e);
        JSBundleEntity bundleEntity = AHRNDirManager.parseJSBundleEntity(bundlePath);
        String plugin = bundleEntity == null ? "" : bundleEntity.moduleName;
        String bundleName = bundleEntity == null ? "" : bundleEntity.bundleFileName;
        String version = bundleEntity == null ? "" : bundleEntity.version;
        // When the path yields no bundle file name, the raw path itself is reported as the bundle
        // name if it is not empty.
        if (!TextUtils.isEmpty(bundleName)) {
            //do nothing
        } else if (!TextUtils.isEmpty(bundlePath)) {
            //bundle名称统一
            bundleName = bundlePath;
        }
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.v(TAG, "has exception->" + errorType.toString() + "," + errorStackTrace);
            RNDebugToastUtil.showError("type:" + errorType + ", " + "plugin:" + plugin + ", bundleName:" + bundleName + ", version:" + version + ", stack:" + errorStackTrace);
        }
        //========= muse 所有错误信息上报 START =========//
        AHRNReporter.getInstance().reportErrorLog(plugin, bundleName, version, errorType,
                e == null ? "" : e.getMessage(), errorStackTrace);
    }

    /**
     * This passes a null path, so the raw-path fallback above never applies.
     */
    public void reportException(RNExceptionType errorType, Exception e) {
        reportException(errorType, e, null);
    }

    /**
     * 解析异常栈
     */
    public String parseErrorStack(Throwable throwable) {
        Writer sw;
        PrintWriter pw;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            // A null throwable throws a NullPointerException here, which the catch turns into an
            // empty string.
            throwable.printStackTrace(pw);
            String result = sw.toString();
            pw.close();
            sw.close();
            LogUtil.e(TAG, "has native exception->" + result);
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
            return "";
        }
    }


    /**
     * The JVM initialises this holder only once, on the first getInstance call, which builds the
     * handler and registers its listeners.
     */
    private static class AHRNCrashHandlerHolder {
        private static final AHRNCrashHandler sAHRNCrashHandler = new AHRNCrashHandler();
    }

    public static AHRNCrashHandler getInstance() {
        return AHRNCrashHandlerHolder.sAHRNCrashHandler;
    }

    /**
     * This forces AHRNReporter to be built, which registers its bundle load listener.
     */
    public final void init() {
        AHRNReporter.getInstance().init();
    }

    /**
     * Holds the text stack of one JS exception and the bundle parsed from its first frame, which
     * may be null.
     */
    public static class JSStackTrace {
        private JSBundleEntity bundleEntity;
        private String stackTrace;

        public static JSStackTrace format(String message, ReadableArray stack) {
            JSStackTrace jsStackTrace = new JSStackTrace();
            StringBuilder stackTrace = new StringBuilder(message);
            stackTrace.append(", stack:\n");
            for (int i = 0; i < stack.size(); ++i) {
                ReadableMap frame = stack.getMap(i);
                String file = getFile(frame);
                // Only the first frame decides the bundle. A top frame without a file means an
                // empty string is parsed.
                if (i == 0) {
                    jsStackTrace.bundleEntity = AHRNDirManager.parseJSBundleEntity(file);
                }
                stackTrace
                        .append(frame.getString("methodName"))
                        .append("@")
                        .append(file);
                // The line and column are appended only when the key exists, is not null and is
                // numeric.
                if (frame.hasKey("lineNumber")
                        && !frame.isNull("lineNumber")
                        && frame.getType("lineNumber") == ReadableType.Number) {
                    stackTrace.append(frame.getInt("lineNumber"));
                }
                if (frame.hasKey("column")
                        && !frame.isNull("column")
                        && frame.getType("column") == ReadableType.Number) {
                    stackTrace.append(":").append(frame.getInt("column"));
                }
                stackTrace.append("\n");
            }
            jsStackTrace.stackTrace = stackTrace.toString();
            return jsStackTrace;
        }

        /**
         * This returns an empty string unless file is a non-null string, so frames without a file
         * still get a method@ entry.
         */
        private static String getFile(ReadableMap frame) {
            // Some stack frames might be missing a 'file' key e.g. [native code] entries
            if (frame.hasKey("file") &&
                    !frame.isNull("file") &&
                    frame.getType("file") == ReadableType.String) {

                return frame.getString("file");
            }
            return "";
        }
    }
}
