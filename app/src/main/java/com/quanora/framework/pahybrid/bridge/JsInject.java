/*
 * Builds the javascript: URL strings that are loaded into a WebView to set up the hybrid bridge.
 * pretreatment reads a bundled script from the app assets and puts the javascript: scheme in front
 * of it. getInjectString produces a call to PAHybridKit.inject that registers a module name
 * together with the public method names of a plugin class. PROTOCOL is the value that Bridge
 * compares against the protocol of decoded incoming URLs.
 */
package com.quanora.framework.pahybrid.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.plugin.IPlugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * Js inject String.
 */
public class JsInject {
    public static final String TAG = JsInject.class.getName();
    public static final String DEFAULT_MODULE_NAME = "YD";
    public static final String PROTOCOL = "pahybridkit";
    public static final String PROTOCOL_HEADER = "javascript:";
    public static final String CALL_PROTOCOL = "call";

    private static final String INJECT_GLOBAL_VALUE = "PAHybridKit";
    private static final String JsFileName = "PAHybridKit.js";

    /**
     * If the asset can't be read the script body is empty, so the result is just "javascript:".
     */
    public static String pretreatment(Context context) {
        String kpkJs = getStringFromAssetsFile(context, JsFileName);
        return PROTOCOL_HEADER + kpkJs;
    }


    /**
     * Get inject string for a plugin, using the default module name when the plugin has none.
     *
     * @param plugin the plugin whose methods are injected
     * @return the string of the inject Js code
     */
    public static String getInjectString(IPlugin plugin) {
        String pluginName = plugin.getPluginName();
        if (TextUtils.isEmpty(pluginName)) {
            pluginName = JsInject.DEFAULT_MODULE_NAME;
        }
        return getInjectString(plugin.getClass(), pluginName);
    }

    /**
     * Get inject string.
     */
    public static String getInjectString(Class webClient, String moduleName) {
        // For module "YD" with methods a and b this produces javascript:PAHybridKit.inject("YD",
        // ["a", "b"]); the module name is inserted as it is, without escaping.
        String before = PROTOCOL_HEADER + INJECT_GLOBAL_VALUE + ".inject(\"" + moduleName + "\", [";
        String after = "]);";
        StringBuffer sf = new StringBuffer("");

        //加载基本方法
        sf.append(before);
        // getMethods returns every public method, including those inherited from Object such as
        // toString and wait. Overloads appear once per signature, so a name can repeat in the
        // list.
        Method[] me = webClient.getMethods();
        String divStart = "\"";
        String divEnd = "\"";
        String divSymbol = ", ";
        int xlen = me.length;
        for (int i = 0; i < xlen; i++) {
            String fn = me[i].getName();
            // The separator is left out after the last name so the array literal has no trailing
            // comma; a class with no methods gives an empty list.
            if (i == xlen - 1) {
                sf.append(divStart + fn + divEnd);
            } else {
                sf.append(divStart + fn + divEnd + divSymbol);
            }
        }
        sf.append(after);
        PALog.d(TAG, "getInjectString:" + sf);
        return sf.toString();
    }

    /**
     * 读取Assets的文本文件
     */
    private static String getStringFromAssetsFile(Context context, String filename) {
        String result = "";
        // try-with-resources closes both readers. readLine strips line terminators and none are
        // added back, so the whole script ends up on a single line.
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(filename));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            // Any failure, such as a missing asset, is printed and turned into an empty string
            // instead of being thrown to the caller.
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
