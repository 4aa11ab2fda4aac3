/*
 * Reads module descriptors and single typed fields out of org.json objects, falling back to null
 * or -1 instead of throwing, and escapes strings for embedding in a single-quoted JavaScript
 * literal. Each module element's "name" becomes the mid, "cname" the name and "version" the
 * version. The list and map converters treat missing keys differently. A null array yields null
 * from both converters.
 */
package com.quanora.framework.pahybrid.utils;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    public static ArrayList<ModuleInfo> convertJsonToList(JSONArray modulesInfo) {
        if (modulesInfo == null) {
            return null;
        }
        ArrayList<ModuleInfo> moudleList = new ArrayList<>();
        if (modulesInfo != null) {
            for (int i = 0; i < modulesInfo.length(); i++) {
                ModuleInfo module = new ModuleInfo();
                try {
                    // The getString helper swallows missing keys, so an element lacking "cname" is
                    // still added, with a null name.
                    module.setMid(getString((JSONObject) modulesInfo.get(i), "name"));
                    module.setName(getString((JSONObject) modulesInfo.get(i), "cname"));
                    module.setVersion(getString((JSONObject) modulesInfo.get(i), "version"));
                    moudleList.add(module);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return moudleList;
    }

    public static HashMap<String, ModuleInfo> convertJsonToMap(JSONArray modulesInfo) {
        if (modulesInfo == null) {
            return null;
        }
        HashMap<String, ModuleInfo> mModulesInfoMap = new HashMap<>();
        if (modulesInfo != null) {
            for (int i = 0; i < modulesInfo.length(); i++) {
                ModuleInfo mModuleInfo = new ModuleInfo();
                try {
                    // Here the raw getString throws on a missing key, so an incomplete element is
                    // skipped entirely.
                    mModuleInfo.setMid(((JSONObject) modulesInfo.get(i)).getString("name"));
                    mModuleInfo.setVersion(((JSONObject) modulesInfo.get(i)).getString("version"));
                    mModuleInfo.setName(((JSONObject) modulesInfo.get(i)).getString("cname"));
                    // Entries are keyed by mid, so a later element with the same "name" replaces
                    // the earlier one.
                    mModulesInfoMap.put(mModuleInfo.getMid(), mModuleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mModulesInfoMap;
    }

    /**
     * Returns null for a null object, an empty key, or a missing field.
     */
    public static String getString(JSONObject jsonObject, String key) {
        String value = null;
        if (jsonObject != null && !TextUtils.isEmpty(key))
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e1) {
                e1.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:" + key);
            }
        return value;
    }

    public static int getInt(JSONObject jsonObject, String key) {
        // -1 is also the fallback for a missing or non-numeric field, so a stored -1 cannot be
        // told apart from absence.
        int value = -1;
        if (jsonObject != null && !TextUtils.isEmpty(key))
            try {
                value = jsonObject.getInt(key);
            } catch (JSONException e1) {
                e1.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:" + key);
            }
        return value;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray value = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                value = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.w(TAG, "json解析找不到" + key);
            }
        }
        return value;
    }
    /**
     * Backslashes are doubled first and quotes escaped second, so the backslash added before each
     * quote is not doubled again: a'b becomes a\'b. A null source throws.
     */
    public static String escapeJsonString(String source){
        return source.replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("\\'", "\\\\'");
    }
}
