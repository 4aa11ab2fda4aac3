package com.quanora.framework.pahybrid.webview.client;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.plugin.IPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class InvokeNativeForCallProtocol {

    private final String TAG = InvokeNativeForCallProtocol.class.getName();
    private static InvokeNativeForCallProtocol invokeNativeForCallProtocol;

    protected HashMap<String, PluginMethodsVO> mClassMap = new HashMap<>();

    private InvokeNativeForCallProtocol() {

    }

    // Each caller gets its own instance with its own plugin map
    public static InvokeNativeForCallProtocol getInstance() {
        return new InvokeNativeForCallProtocol();
    }

    class PluginMethodsVO {
        IPlugin plugin;
        HashMap<String, Method> mMethodsMap = new HashMap<>();

        PluginMethodsVO(IPlugin plugin) {
            this.plugin = plugin;
        }
    }

    public void addJavascriptInterfaceSafe(IPlugin obj, String name) {
        // A null plugin, an empty name or a name already taken leaves the map unchanged, so the
        // first plugin registered under a name cannot be replaced.
        if (obj == null || TextUtils.isEmpty(name) || mClassMap.containsKey(name)) {
            return;
        }

        PluginMethodsVO pluginMethodsVO = new PluginMethodsVO(obj);
        mClassMap.put(name, pluginMethodsVO);

        loadOtherMethodsMap(pluginMethodsVO);

    }

    private void loadOtherMethodsMap(PluginMethodsVO pluginMethodsVO) {
        if (pluginMethodsVO == null) {
            return;
        }
        HashMap<String, Method> mClassMethodMap = pluginMethodsVO.mMethodsMap;
        // getDeclaredMethods lists only methods declared by the plugin's own class, so inherited
        // methods are never reachable; two declared overloads with the same signature overwrite
        // each other, and the later one in the array is kept.
        Method[] methods = pluginMethodsVO.plugin.getClass().getDeclaredMethods();
        for (Method method : methods) {
            String sign = genJavaMethodSign(method);
            if (sign != null) {
                mClassMethodMap.put(sign, method);
            }
        }
    }

    /**
     * Appends one suffix per parameter: _S for String, _N for int, long, float or double, _B for
     * boolean, _O for JSONObject and _P for anything else. For example show(String, int) becomes
     * show_S_N, while a boxed Integer parameter gives _P.
     */
    private String genJavaMethodSign(Method method) {
        String sign = method.getName();
        Class[] argsTypes = method.getParameterTypes();
        int len = argsTypes.length;
        for (int k = 0; k < len; ++k) {
            Class cls = argsTypes[k];
            if (cls == String.class) {
                sign += "_S";
            } else if (cls == Integer.TYPE || cls == Long.TYPE ||
                    cls == Float.TYPE || cls == Double.TYPE) {
                sign += "_N";
            } else if (cls == Boolean.TYPE) {
                sign += "_B";
            } else if (cls == JSONObject.class) {
                sign += "_O";
            } else {
                sign += "_P";
            }
        }
        return sign;
    }

    public String callNative(WebView view, String url) {

        PALog.i(TAG, "callNative url: " + url);
        String ret = "";
        // On API levels up to GINGERBREAD_MR1 nothing is parsed or invoked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (url.startsWith("call://")) {
                PALog.i(TAG, "call method :" + url);
                String[] argsType = null;
                Object[] argsValue = null;
                String pluginName = null;
                String methodName = null;
                try {
                    methodName = (url)
                            .substring(url.indexOf("call://") + "call://".length(),
                                    url.indexOf("("));

                    // Only the first dot splits, and only when it is not the leading character:
                    // Map.show gives plugin Map and method show, and a.b.c gives plugin a and
                    // method b.c.
                    if (methodName.indexOf(".") > 0) {
                        pluginName = methodName.substring(0, methodName.indexOf("."));
                        methodName = methodName.substring(methodName.indexOf(".") + 1,
                                methodName.length());
                    }
                    String paramString = url.substring(url.indexOf("(") + 1,
                            url.lastIndexOf(")"));

                    String[] args = null;
                    if (paramString != null && paramString.length() > 0) {
                        // Arguments are quoted strings joined by a bar, so splitting on
                        // quote-bar-quote leaves only the outer quotes to strip. For example
                        // ("a"|"b") splits into the pieces "a and b", which then become a and b,
                        // and a single ("x") has both quotes cut from its one piece.
                        args = paramString.split("\"\\|\"");
                        if (args.length == 1) {
                            args[0] = args[0]
                                    .substring(args[0].indexOf("\"") + 1,
                                            args[0].lastIndexOf("\""));
                        } else {
                            String beginParam = args[0];
                            String endParam = args[args.length - 1];
                            args[0] = beginParam
                                    .substring(beginParam.indexOf("\"") + 1);
                            args[args.length - 1] = endParam.substring(0,
                                    endParam.lastIndexOf("\""));
                        }
                    }

                    if (args != null) {
                        argsType = new String[args.length];
                        argsValue = new Object[args.length];

                        // Every argument is typed string, so the lookup signature is the name plus
                        // one _S per argument, and only methods whose parameters are all String
                        // can match; a doubled bar inside an argument becomes a single bar.
                        for (int i = 0; i < argsValue.length; i++) {
                            argsType[i] = "string";
                            try {
                                argsValue[i] = args[i].replaceAll("\\|\\|", "\\|");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!TextUtils.isEmpty(pluginName)) {
                    PluginMethodsVO pluginMethodsVO = mClassMap.get(pluginName);
                    if (pluginMethodsVO != null) {
                        IPlugin plugin = pluginMethodsVO.plugin;
                        HashMap<String, Method> mClassMethodMap = pluginMethodsVO.mMethodsMap;
                        Method method = getMethod(mClassMethodMap, methodName, argsType);

                        if (method == null) {
                            PALog.e(TAG, "not method :" + methodName);
                        } else {
                            try {
                                // Exceptions thrown inside the plugin method arrive wrapped in
                                // InvocationTargetException and are only printed; the method's
                                // return value is discarded.
                                method.invoke(plugin, argsValue);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        PALog.e(TAG, "没有加载名字为" + pluginName + "的插件");
                    }

                } else {
                    // Calls without a plugin prefix are looked up in the plugin registered as
                    // OuterCommon, then follow the same lookup and invoke steps as the named
                    // branch.
                    pluginName = "OuterCommon";
                    PluginMethodsVO pluginMethodsVO = mClassMap.get(pluginName);
                    if(pluginMethodsVO != null) {
                        IPlugin plugin = pluginMethodsVO.plugin;
                        HashMap<String, Method> mClassMethodMap = pluginMethodsVO.mMethodsMap;
                        Method method = getMethod(mClassMethodMap, methodName, argsType);

                        if(method == null) {
                            PALog.e(TAG, "not method :" + methodName);
                        } else {
                            try {
                                method.invoke(plugin, argsValue);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        PALog.e(TAG, "没有加载名字为" + pluginName + "的插件");
                    }
                }

            } else {
                PALog.i(TAG, "no call :" + url);
            }
        }
        return ret;
    }

    private Method getMethod(HashMap<String, Method> mClassMethodMap, String methodName, String[] argsTypes) {

        Method method = null;

        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        // Mirrors genJavaMethodSign, but works from type names instead of classes: show with types
        // string and number gives show_S_N, and no arguments gives the bare name, which matches a
        // zero-parameter method. The _F suffix has no counterpart among the registered signatures,
        // so such lookups return null.
        String sign = methodName;
        if (argsTypes != null && argsTypes.length > 0) {
            int len = argsTypes.length;
            int numIndex = 0;
            for (int k = 0; k < len; ++k) {
                String currType = argsTypes[k];
                if ("string".equals(currType)) {
                    sign += "_S";
                } else if ("number".equals(currType)) {
                    sign += "_N";
                    numIndex = numIndex * 10 + k + 1;
                } else if ("boolean".equals(currType)) {
                    sign += "_B";
                } else if ("object".equals(currType)) {
                    sign += "_O";
                } else if ("function".equals(currType)) {
                    sign += "_F";
                } else {
                    sign += "_P";
                }
            }
        }
        method = mClassMethodMap.get(sign);

        return method;
    }
}
