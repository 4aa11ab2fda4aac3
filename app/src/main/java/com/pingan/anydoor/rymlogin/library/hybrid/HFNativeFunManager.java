package com.pingan.anydoor.rymlogin.library.hybrid;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bridge from the sign-in pages to native functions: the public static methods of the
 * registered classes that take (HFJsCallbackParam, String) become page functions
 * window.ClassName.method(params, success, fail), sent through prompt() as JSON
 * {service, action, params, success, fail} and run by doNativeCall.
 */
public class HFNativeFunManager {

    private static final Map<String, Method> methods = new LinkedHashMap<>();

    public static synchronized void initNativeFun(Class<?> clazz) {
        for (Method method : clazz.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && types.length == 2
                    && types[0] == HFJsCallbackParam.class && types[1] == String.class) {
                methods.put(clazz.getSimpleName() + "." + method.getName(), method);
            }
        }
    }

    public static synchronized String getInjectedJSString() {
        Map<String, StringBuilder> services = new LinkedHashMap<>();
        for (String key : methods.keySet()) {
            String service = key.substring(0, key.indexOf('.'));
            String action = key.substring(key.indexOf('.') + 1);
            StringBuilder sb = services.get(service);
            if (sb == null) {
                sb = new StringBuilder();
                services.put(service, sb);
            }
            sb.append(action).append(":function(p,s,f){return prompt(JSON.stringify({service:'")
                    .append(service).append("',action:'").append(action)
                    .append("',params:(typeof p==='string'?p:JSON.stringify(p||{})),success:s||'',fail:f||''}));},");
        }
        StringBuilder js = new StringBuilder("javascript:(function(){");
        for (Map.Entry<String, StringBuilder> entry : services.entrySet()) {
            js.append("window.").append(entry.getKey()).append("={").append(entry.getValue()).append("};");
        }
        return js.append("})()").toString();
    }

    /**
     * Tells the page that the bridge is ready.
     */
    public static String getCommonInjectedJS() {
        return "javascript:(function(){var e=document.createEvent('Events');e.initEvent('HFBridgeReady',true,true);document.dispatchEvent(e);})()";
    }

    public static String doNativeCall(String message, String domain, WebView view) {
        try {
            JSONObject request = new JSONObject(message);
            Method method;
            synchronized (HFNativeFunManager.class) {
                method = methods.get(request.optString("service") + "." + request.optString("action"));
            }
            if (method == null) {
                return "";
            }
            HFJsCallbackParam param = new HFJsCallbackParam(request.optString("success"), request.optString("fail"));
            param.setDomain(domain);
            if (view instanceof HFWebView) {
                param.setmWebview((HFWebView) view);
            }
            Object result = method.invoke(null, param, request.optString("params"));
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            return "";
        }
    }
}
