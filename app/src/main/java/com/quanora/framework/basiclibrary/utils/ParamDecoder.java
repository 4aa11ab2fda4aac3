/*
 * Splits a call string of the form protocolType:moduleName:functionName:parameters on colons and
 * URL-decodes each segment as UTF-8 after splitting, so an encoded colon (%3A) inside a segment
 * survives the split. The public string constants serve as the result map's keys. parametersDecode
 * turns a JSON array string into an Object array and gives an empty array when the text cannot be
 * parsed.
 */
package com.quanora.framework.basiclibrary.utils;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ParamDecoder {
    public static String PROTOCOL_TYPE = "protocolType";
    public static String MODULE_NAME = "moduleName";
    public static String FUNCTION_NAME = "functionName";
    public static String PARAMETERS = "parameters";

    private static final String ENCODER_TYPE_UTF_8 = "utf-8";
    private static final String TAG = ParamDecoder.class.getName();
    ;

    /**
     * split treats this as a regex, where ":" has no special meaning.
     */
    public static String PARAMETERS_SPILT = ":";

    /**
     * Decode URL.
     *
     * @param url URL string.
     * @return Map of URL parameter.
     */
    public static Map<String, String> decodeUrl(String url) {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            String[] array = url.split(PARAMETERS_SPILT);
            // Fewer than three segments, such as "a:b", leave the map empty. Segments after the
            // fourth are dropped, so "p:m:f:a:b" stores only "a" as parameters.
            if (array.length >= 3) {
                try {
                    // A malformed escape such as "%zz" makes URLDecoder throw
                    // IllegalArgumentException, which is not caught here. Nothing is put before
                    // decoding succeeds.
                    String[] decodeArray = arrayUrlDecode(array);

                    result.put(PROTOCOL_TYPE, decodeArray[0]);
                    result.put(MODULE_NAME, decodeArray[1]);
                    // A decoded colon can reappear here, so "f%3Ax" decodes to "f:x" and yields
                    // "f".
                    result.put(FUNCTION_NAME, getFunctionName(decodeArray[2]));

                    if (decodeArray.length >= 4) {
                        result.put(PARAMETERS, decodeArray[3]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    PALog.d(TAG, "URL decode failed!");
                }
            }
        }

        // protocolType:moduleName:functionName:param1, param2

        return result;
    }

    /**
     * getFunctionName 获取调用函数名
     *
     * @param str 函数名字符串
     * @return 第一个":"之前的部分，不含":"时返回原字符串
     */
    public static String getFunctionName(String str) {
        //判断传入的字符串中是否包含":"
        System.out.println("getFunctionName--> " + str);
        // An empty string comes back unchanged. A null argument throws at this call.
        int i = str.indexOf(':');

        if (i >= 0) {
            str = str.substring(0, i);
        }

        return str;
    }

    public static Object[] parametersDecode(String jsonParamStr) {
        Object[] ret;

        JSONArray parsed;

        try {
            // Text that is not a JSON array falls back to an empty array. For example, [1,"a"]
            // gives {1, "a"}.
            parsed = new JSONArray(jsonParamStr);
        } catch (JSONException e1) {
            e1.printStackTrace();
            parsed = new JSONArray();
        }

        ret = new Object[parsed.length()];

        for (int i = 0; i < parsed.length(); i++) {
            try {
                ret[i] = parsed.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                // If one element fails, every element is discarded and an empty array is returned.
                ret = new Object[0];
                break;
            }
        }

        return ret;
    }

    private static String[] arrayUrlDecode(String[] source) throws UnsupportedEncodingException {
        String[] temp = new String[source.length];
        for (int i = 0; i < source.length; i++) {
            // Each segment is decoded on its own, and '+' becomes a space, as in form decoding.
            temp[i] = URLDecoder.decode(source[i], ENCODER_TYPE_UTF_8);

        }
        return temp;
    }
}
