/*
 * Builds user-facing permission prompts by appending a fixed Chinese notice to one permission name
 * or to a list of names.
 */
package com.calbedor.commonlib.tools;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.permission.Permission;

import java.util.List;

public class PermissionTextUtils {
    public static final String BASE_CONTENT = "功能无法正常使用，为了保证您更好的体验，请授权开启";

    public static String join(String permissionName) {
        return permissionName + BASE_CONTENT;
    }

    public static String join(Context context, List<String> permissionList) {
        // Names come from Permission.transformText and are joined with the Chinese enumeration
        // comma, with no separator before the notice.
        return TextUtils.join("、", Permission.transformText(context, permissionList)) + PermissionTextUtils.BASE_CONTENT;
    }

}
