/*
 * Small string helpers; equals returns false whenever the first string is null, even when both are
 * null.
 */
package com.calbedor.framework.tools;

import android.text.TextUtils;

class StringUtils {
    public static boolean equals(String str1,String str2){
        if(str1==null){
            return false;
        }
        return str1.equals(str2);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
