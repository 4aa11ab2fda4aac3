/*
 * Decodes bridge request strings of the form protocol:plugin:function[:parameters] into a map, and
 * turns a JSON-array parameter string into an Object array. The string is split on raw colons
 * first and each part is URL-decoded afterwards. This lets a colon appear inside a part when it is
 * percent-encoded.
 */
package com.quanora.framework.pahybrid.utils;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ParamDecoder {
    public static final String PROTOCOL = "pahybridkit";
    private static final String ENCODER_TYPE_UTF_8 = "utf-8";

    private static final String TAG = ParamDecoder.class.getName();
    public static String PROTOCOL_TYPE = "protocolType";
    public static String PLUGIN_NAME = "pluginName";
    public static String FUNCTION_NAME = "functionName";
    public static String PARAMETERS_SPILT = ":";
    public static String PARAMETERS = "parameters";


    /**
     * Fewer than three parts, or an invalid percent escape, yields an empty map, because decoding
     * finishes before any put. With "pahybridkit:device:getInfo:%5B1%5D" the map gets protocolType
     * "pahybridkit", pluginName "device", functionName "getInfo" and parameters "[1]". Parts after
     * the fourth are dropped.
     */
    public static Map<String, String> decodeUrl(String URLDate) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        if (!TextUtils.isEmpty(URLDate)) {
            String[] arrSplit;
            arrSplit = URLDate.split(PARAMETERS_SPILT);
            if (arrSplit.length >= 3) {
                try {
                    arrSplit = arrayUrlDecode(arrSplit);
                    mapRequest.put(PROTOCOL_TYPE, arrSplit[0]);
                    mapRequest.put(PLUGIN_NAME, arrSplit[1]);
                    mapRequest.put(FUNCTION_NAME, getFunctionName(arrSplit[2]));
                    if (arrSplit.length >= 4) {
                        mapRequest.put(PARAMETERS, arrSplit[3]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    PALog.d(TAG, "URL decode failed!");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    PALog.d(TAG, "URL decode failed!");
                }
            }
        }
        return mapRequest;
    }

    public static String getFunctionName(String functionStr) {
        System.out.println("getFunctionName--> " +functionStr);
        // After splitting, a colon can only come from a decoded %3A, and the function name is cut
        // at the first one.
        int splitIndex = functionStr.indexOf(':');
        if (splitIndex >= 0) {
            return functionStr.substring(0, splitIndex);
        } else {
            return functionStr;
        }
    }

    public static Object[] parametersDecode(String parameters) {
        JSONArray jsonArray = null;
        try {
            // Text that is not a JSON array gives an empty result rather than an exception.
            jsonArray = new JSONArray(parameters);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }

        Object[] objs = new Object[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                objs[i] = jsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                // If any element cannot be read, the whole result falls back to an empty array,
                // not a partial one.
                objs = new Object[0];
                break;
            }
        }
        return objs;
    }


    private static String[] arrayUrlDecode(String[] source) throws UnsupportedEncodingException {
        String[] str = new String[source.length];
        for (int i = 0; i < source.length; i++) {
            str[i] = URLDecoder.decode(source[i], ENCODER_TYPE_UTF_8);
        }
        return str;
    }

}
