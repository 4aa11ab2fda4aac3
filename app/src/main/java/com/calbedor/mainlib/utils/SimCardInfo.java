/*
 * Maps the device's subscriber ID to a provider code string, caching the ID in a static field
 * shared by all instances and reading it again from TelephonyManager at most about once an hour.
 */
package com.calbedor.mainlib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.core.AHBaseApplication;

public class SimCardInfo {
    private static String IMSI;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final long MAX_TIME_REFRESH_IMSI = 60 * 60 * 1000L;// 一个小时取一次
    /**
     * Zero until the first successful read, so the first call always tries to read.
     */
    private static long lastRefreshImsi = 0;

    private TelephonyManager telephonyManager;

    public SimCardInfo(Context context) {
         telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /*IMSI(International Mobile Subscriber Identification Number)，国际移动用户识别码：
    其总长度不超过15位，同样使用0～9的数字。其中前3位数字为移动国家号码（MCC）。

           中国的MCC是460；

            第4、5位数字为移动网络号码（MNC）。中国移动系统使用00、02、07，中国联通使用01、06、09，中国电信使用03、05、11

    最后10位数字是移动用户识别码（MSIN），采用等位制，如果数字不足10位，在其前面加0补足10位。*/
    //获得运营商
    @SuppressLint("MissingPermission")
    public String getProvidersName() {
        // Reads again when the hour has passed or no ID is cached; without the permission the
        // timestamp is not updated, so every call tries again.
        if (System.currentTimeMillis() - lastRefreshImsi > MAX_TIME_REFRESH_IMSI || TextUtils.isEmpty(IMSI)) {
            // A SecurityException from the read is swallowed, leaving the previous IMSI and
            // timestamp in place.
            try {
                // From API 23 the subscriber ID is read only when the runtime permission is granted;
                // below API 23 it is read directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (AHBaseApplication.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        IMSI = telephonyManager.getSubscriberId();
                        lastRefreshImsi = System.currentTimeMillis();
                    }
                } else {
                    IMSI = telephonyManager.getSubscriberId();
                    lastRefreshImsi = System.currentTimeMillis();
                }
            } catch (SecurityException e) {
                //security exception is interceptor permission but the system avoid crashed
            }
        }

        // "-1" is returned when no ID is available, and also for any prefix not matched below.
        String providersName = "-1";
        if (TextUtils.isEmpty(IMSI)) {
            return providersName;
        }
        Log.i("simcard", "IMSI----->>" + IMSI);
        // Only the leading five digits are compared, e.g. an ID starting 46002 gives "0" and one
        // starting 46005 falls through to "-1".
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            providersName = "0";//"中国移动"
        } else if (IMSI.startsWith("46001")) {
            providersName = "1";//"中国联通"
        } else if (IMSI.startsWith("46003")) {
            providersName = "2";//"中国电信"
        }
        return providersName;
    }
}
