/*
 * React Native bridge module that lets JavaScript send log reports to the native log systems.
 * reportTemplateLog and reportLog post each report to the main looper, so the native call runs on
 * the UI thread after the bridge method has returned. getConstants publishes numeric codes under
 * readable names, which JavaScript passes back as logType and reliableType. reportBusinessError
 * adds the module name from the module's params to a JSON object and forwards it to AHLogSystem
 * with fixed type codes.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * 日志上报
 */
public class AHRNLogReportModule extends AHBaseJavaModule {

    /**
     * 构造器
     *
     * @param reactContext  react context
     * @param instanceManager    intance Manager
     */
    public AHRNLogReportModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this exact string, so renaming it breaks existing
        // callers.
        return "AHRNLogReportModule";
    }

    @ReactMethod
    public void reportTemplateLog(final String url, final int logType, final int subLogType, final String custom, final String log) {
        // A new main-looper Handler is made on each call, and the report runs later on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty url selects the overload without a url.
                if (TextUtils.isEmpty(url)) {
                    TemplateReport.generalTempReportLog(logType, subLogType, custom, log);
                } else {
                    TemplateReport.generalTempReportLog(url, logType, subLogType, custom, log);
                }
            }
        });
    }

    /**
     * RN端上报log到AHLogReportSystem
     *
     * @param url          log地址
     * @param log          log内容
     * @param logType      上报类型，见常量default、realTime
     * @param reliableType 可靠性类型，见常量reliable、unReliable
     */
    @ReactMethod
    public void reportLog(final String url, final String log, final int logType, final int reliableType) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AHLogReportSystem.reportLog(url, log, logType, reliableType);
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // A fresh map is built on each call, so JavaScript can read, for example, realTime as 161
        // and reliable as 192.
        Map<String, Object> constants = new HashMap<>();
        constants.put("default", 160);
        constants.put("realTime", 161);

        constants.put("reliable", 192);
        constants.put("unReliable", 193);
        return constants;
    }

    @ReactMethod
    public void reportBusinessError(final String interfaceUrl, final String responseDate, final String custemContent) {
        // The instance method adds the current module name and delegates to the static overload.
        reportBusinessError(interfaceUrl, responseDate, getModuleName(), custemContent);
    }


    private String getModuleName() {
        String moduleName = "";
        // A null or non-String param value leaves the name as an empty string.
        Object value = getParamValue("PARAM_MODULE_NAME");
        if (value != null && value instanceof String) {
            moduleName = (String) value;
        }

        return moduleName;
    }

    public static void reportBusinessError(String interfaceUrl, String responseDate, String moduleName,String custemContent) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Null becomes an empty string, so the module key is always written.
            if(TextUtils.isEmpty(moduleName)){
                moduleName = "";
            }
            jsonObj.put("module", moduleName);
        } catch (Exception e) {
        }

        // interfaceUrl fills both of the first two arguments, and the JSON is sent as text, for
        // example {"module":""}.
        AHLogSystem.reportErrorLog(interfaceUrl, interfaceUrl, null, 0, null, responseDate, 110000, 110013, custemContent, String.valueOf(jsonObj));
    }
}
