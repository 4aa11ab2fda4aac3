/*
 * Stores an IPv6 domain whitelist and its on/off flag in the "DnsSP" shared preferences. The list
 * is saved as one comma-joined string and split again on read, so a domain that contains a comma
 * comes back as two entries. Writes use apply(), which commits asynchronously, while reads go
 * straight to the preference file.
 */
package com.calbedor.net.dns.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DnsSPUtils {

    public static final String SP_KEY = "DnsSP";

    private static final String IPV6_DOMAIN_WHITE_LIST = "IPV6_DOMAIN_WHITE_LIST";
    private static final String IPV6_DOMAIN_WHITE_LIST_ENABLE = "IPV6_DOMAIN_WHITE_LIST_ENABLE";

    /**
     * Joins with commas and no trailing separator, e.g. ["a.com", "b.com"] becomes "a.com,b.com".
     * An empty list stores "", which the getter reads back as an empty list.
     */
    public static void setIpv6DomainWhiteList(Context context, List<String> ipv6DomainList) {
        String dataStr = "";
        for (int i = 0; i < ipv6DomainList.size(); i++) {
            dataStr += ipv6DomainList.get(i);
            if (i != ipv6DomainList.size() - 1) {
                dataStr += ",";
            }
        }
        SharedPreferences sp = context.getSharedPreferences(SP_KEY, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IPV6_DOMAIN_WHITE_LIST, dataStr);
        editor.apply();
    }

    public static ArrayList<String> getIpv6DomainWhiteList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_KEY, 0);
        ArrayList<String> result = new ArrayList<>();
        String dataStr = sp.getString(IPV6_DOMAIN_WHITE_LIST, "");
        if (!TextUtils.isEmpty(dataStr)) {
            // split keeps empty middle entries but drops trailing ones, so "a,,b" gives "a", "",
            // "b" and "a,b," gives "a", "b".
            result.addAll(new ArrayList<>(Arrays.asList(dataStr.split(","))));
        }
        return result;
    }

    public static void setIpv6DomainWhiteListEnable(Context context, boolean isEnable) {
        SharedPreferences sp = context.getSharedPreferences(SP_KEY, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IPV6_DOMAIN_WHITE_LIST_ENABLE, isEnable);
        editor.apply();
    }

    public static boolean getIpv6DomainWhiteListEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_KEY, 0);
        // Reads false until the setter has been called.
        return sp.getBoolean(IPV6_DOMAIN_WHITE_LIST_ENABLE, false);
    }

}
