package com.calbedor.onekeylogin.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calbedor.onekeylogin.manager.AHOperatorLogin;

/**
 * The carrier of the SIM: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another.
 */
public class OperateChannelUtils {

    public static int getChannelType() {
        Context context = AHOperatorLogin.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                || operator.equals("46007") || operator.equals("46008")) {
            return 1;
        }
        if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return 2;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3;
        }
        return 0;
    }
}
