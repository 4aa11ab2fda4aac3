/*
 * Lazily created singleton that reports whether a user, given by Activity or by user id, is on the
 * news black list. It is true only when MessageHelper's entry has the flag "1"; any other value,
 * including null, gives false.
 */
package com.calbedor.mainlib.utils;

import android.app.Activity;

import com.calbedor.mainlib.common.user.MessageHelper;

public class AHAHaiUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AHAHaiUtil instance;


    public static AHAHaiUtil getInstance() {
        if (instance == null) {
            synchronized (AHAHaiUtil.class) {
                if (instance == null) {
                    instance = new AHAHaiUtil();
                }
            }
        }
        return instance;
    }

    public boolean getIsInNewsBlackList(Activity activity) {
        if ("1".equals(MessageHelper.getIsInNewsBlackList(activity).getIs_in_black_list())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsInNewsBlackList(String userId) {
        if ("1".equals(MessageHelper.getIsInNewsBlackList(userId).getIs_in_black_list())) {
            return true;
        } else {
            return false;
        }
    }

}
