/*
 * Caches a class-type string in a static field, loading it from the private "rymRightCfgResult"
 * preferences under the key "classTypeStr" whenever the field is empty, and logs the value on
 * every read.
 */
package com.pingan.anydoor.sdk.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

public class ClassTypeConfig {
    public static String classType = "";

    public static String getClassType() {
        // An empty cached value causes a reload on every call, so a stored empty string is never
        // treated as loaded; with no context, the empty value is returned.
        if (TextUtils.isEmpty(classType)) {
            if (PAAnydoorInternal.getInstance().getContext() != null) {
                SharedPreferences defaultSharedPreferences = PAAnydoorInternal.getInstance().getContext().getSharedPreferences("rymRightCfgResult", Context.MODE_PRIVATE);
                if (defaultSharedPreferences != null) {
                    classType = defaultSharedPreferences.getString("classTypeStr", "");
                }
            }
        }
        Logger.d("AnydoorConfigConstants", "本地文件读取AnydoorConfigConstants.classTypeStr=" + classType);
        return classType;
    }
}
