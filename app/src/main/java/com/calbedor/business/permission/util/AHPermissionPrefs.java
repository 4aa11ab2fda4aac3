/*
 * Stores denied permissions in the private "PERMISSION_PREFS" preferences as one ';'-separated
 * string under "DENIED_LIST", and reads it back either as a membership test or as a list. With a
 * null Context each method does nothing: nothing is written, isPermissionDenied answers true, and
 * the list comes back empty.
 */
package com.calbedor.business.permission.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Description:权限存储
 *
 */

public class AHPermissionPrefs {

    public static void setPermissionDenied(Context ctx, String permission){
        if(ctx == null)
            return;
        SharedPreferences preferences = ctx.getSharedPreferences("PERMISSION_PREFS", Context.MODE_PRIVATE);
        String deniedPermissions = preferences.getString("DENIED_LIST","");
        final StringBuilder data = new StringBuilder(deniedPermissions);
        // Each call appends ';' and the name without checking for duplicates, so denying A and
        // then B, starting from empty, stores ";A;B".
        data.append(";").append(permission);
        preferences.edit().putString("DENIED_LIST", data.toString()).commit();
    }

    public static boolean isPermissionDenied(Context ctx, String permission){
        if(ctx == null)
            return true;
        SharedPreferences preferences = ctx.getSharedPreferences("PERMISSION_PREFS", Context.MODE_PRIVATE);
        String deniedPermissions = preferences.getString("DENIED_LIST","");
        // This is a plain substring test on the whole stored string.
        return deniedPermissions.contains(permission);
    }

    public static List<String> getDeniedPermissionList(Context ctx){
        if(ctx == null)
            return new ArrayList<>();
        SharedPreferences preferences = ctx.getSharedPreferences("PERMISSION_PREFS", Context.MODE_PRIVATE);
        String deniedPermissions = preferences.getString("DENIED_LIST","");
        if(!TextUtils.isEmpty(deniedPermissions)) {
            // Arrays.asList returns a fixed-size list, so callers cannot add to it or remove from
            // it.
            return Arrays.asList(deniedPermissions.split(";"));
        }else {
            return new ArrayList<>();
        }
    }



}
