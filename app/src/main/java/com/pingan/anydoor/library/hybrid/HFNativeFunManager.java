package com.pingan.anydoor.library.hybrid;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The bridge from web pages to the SDK's native functions. The public static methods of the
 * registered classes that take (HFJsCallbackParam, String[, String]) become page functions:
 * window.ClassName.method(params, successCallback, failCallback[, returnType]) sends the call
 * through prompt() as JSON {service, action, params, success, fail, returnType}, and
 * doNativeCall runs it.
 */
public class HFNativeFunManager {

    private static final Map<String, Method> methods = new LinkedHashMap<>();
    private static String injectedJS = "";

    public static synchronized void initNativeFun(Class<?> clazz) {
        for (Method method : clazz.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && types.length >= 2 && types.length <= 3
                    && types[0] == HFJsCallbackParam.class && types[1] == String.class
                    && (types.length == 2 || types[2] == String.class)) {
                methods.put(clazz.getSimpleName() + "." + method.getName(), method);
            }
        }
        injectedJS = "";
    }

    public static synchronized boolean isEmptyMethodHashMap() {
        return methods.isEmpty();
    }

    /** Results go back through each call's own callbacks, not the common module's. */
    public static boolean isCommonModule() {
        return false;
    }

    public static synchronized void initInjectedNatvieFunToJS() {
        Map<String, StringBuilder> services = new HashMap<>();
        for (String key : methods.keySet()) {
            String service = key.substring(0, key.indexOf('.'));
            String action = key.substring(key.indexOf('.') + 1);
            StringBuilder sb = services.get(service);
            if (sb == null) {
                sb = new StringBuilder();
                services.put(service, sb);
            }
            sb.append(action).append(":function(p,s,f,t){return prompt(JSON.stringify({service:'")
                    .append(service).append("',action:'").append(action)
                    .append("',params:(typeof p==='string'?p:JSON.stringify(p||{})),success:s||'',fail:f||'',returnType:t||''}));},");
        }
        StringBuilder js = new StringBuilder("javascript:(function(){");
        for (Map.Entry<String, StringBuilder> entry : services.entrySet()) {
            js.append("window.").append(entry.getKey()).append("={").append(entry.getValue()).append("};");
        }
        js.append("})()");
        injectedJS = js.toString();
    }

    public static synchronized String getInjectedJSString() {
        if (TextUtils.isEmpty(injectedJS) && !methods.isEmpty()) {
            initInjectedNatvieFunToJS();
        }
        return injectedJS;
    }

    /** The page's common helper that tells it the bridge is there. */
    public static String getCommonInjectedJS() {
        return "javascript:(function(){window.HFBridgeReady=true;"
                + "if(window.onHFBridgeReady){window.onHFBridgeReady();}})()";
    }

    /**
     * A call from a page, (message, domain, webview tag), where message is the JSON the page sent
     * through prompt(); or a call from a mini-program, (service, action, param), where param is
     * {"params":..., "success":..., "fail":..., "webview":...} or the params themselves.
     */
    public static String doNativeCall(String first, String second, String third) {
        try {
            JSONObject request = new JSONObject(first);
            if (request.has("service")) {
                HFJsCallbackParam param = new HFJsCallbackParam(request.optString("success"), request.optString("fail"));
                param.setDomain(second);
                param.setmWebview(third);
                return invoke(request.optString("service"), request.optString("action"), param,
                        request.optString("params"), request.optString("returnType"));
            }
        } catch (Exception e) {
            // not a page's message
        }
        String params = third;
        HFJsCallbackParam callbackParam = new HFJsCallbackParam();
        String returnType = "";
        try {
            JSONObject json = new JSONObject(third);
            if (json.has("params")) {
                params = json.optString("params");
                callbackParam = new HFJsCallbackParam(json.optString("success"), json.optString("fail"));
                callbackParam.setmWebview(json.optString("webview", null));
                returnType = json.optString("returnType");
            }
        } catch (Exception e) {
            // the params themselves
        }
        return invoke(first, second, callbackParam, params, returnType);
    }

    private static String invoke(String service, String action, HFJsCallbackParam param, String params, String returnType) {
        Method method;
        synchronized (HFNativeFunManager.class) {
            method = methods.get(service + "." + action);
        }
        if (method == null) {
            return "";
        }
        try {
            Object result = method.getParameterTypes().length == 3
                    ? method.invoke(null, param, params, returnType)
                    : method.invoke(null, param, params);
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            return "";
        }
    }
}
