/*
 * Finds a given key inside JSON text. parse only logs regex matches. parse2 builds a JSONObject
 * and walks it depth-first with getJsonElement, turning each value found under the key into an
 * OperateItemBean whose pvdata is a string map decoded by the shared Gson and type token. Any
 * failure is logged through prtinStack, and parse2 returns the items collected before it.
 */
package com.calbedor.operatesdk.common.util;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperateParseUtil {

    static Gson gson = new Gson();

    static Type type = new TypeToken<Map<String, String>>() {
        }.getType();

    public static void parse(String s, String key) {
        // The key is put into the pattern as is, and the lazy match runs from the quoted key to
        // the first closing brace: with key pv, {"a":{"pv":{"x":"1"}}} logs "pv":{"x":"1"}.
        Pattern pt = Pattern.compile("(\"" + key + "\":.*?})");
        Matcher mt = pt.matcher(s);

        while (mt.find()) {
            LogUtils.i("onion", "matcher" + mt);
            LogUtils.i("onion", mt.group());
        }
    }

    public static List<OperateItemBean> parse2(String s, String key) {
        List<OperateItemBean> list = new ArrayList<OperateItemBean>();

        try {
            JSONObject entries = new JSONObject(s);

            getJsonElement(entries, key, list);
        } catch (Exception e) {
            prtinStack(e);
        }

        return list;
    }

    /**
     * Logs the exception, then each stack frame as a separate line under the same tag.
     */
    public static void prtinStack(Exception e) {
        LogUtils.e("onion", "e" + e);

        StackTraceElement element[] = e.getStackTrace();

        for (int i = 0; i < element.length; i++) {
            LogUtils.e("onion", "e" + element[i].toString());
        }
    }

    public static void getJsonElement(JSONObject obj, String key, List<OperateItemBean> list) throws JSONException {

        // Once an object holds the key, its other children are not searched, so matches nested
        // below a match are not collected.
        if (obj.has(key)) {
            Object value = obj.get(key);

            OperateItemBean item = new OperateItemBean<>();

            // The value is turned back into text and decoded as a flat string map. A value that is
            // not such an object makes Gson throw, which ends the walk in parse2's catch.
            Map<String, String> map = gson.fromJson(String.valueOf(value), type);

            item.setPvdata(map);

            list.add(item);
        } else {
            Iterator<String> iterator = obj.keys();

            while (iterator.hasNext()) {
                String key1 = iterator.next();

                Object value = obj.get(key1);
                if (value instanceof JSONObject) {
                    getJsonElement(obj.getJSONObject(key1), key, list);
                } else if (value instanceof JSONArray) {
                    // Each array element must be an object. The first non-object element throws,
                    // and the catch below abandons the rest of that array but goes on with the
                    // sibling keys.
                    JSONArray jsonArray = obj.getJSONArray(key1);

                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            getJsonElement(jsonObj, key, list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }


        }


    }

}
