/*
 * Decides whether phone state can be read by fetching the device ID, then the subscriber ID.
 * Devices without telephony, or with no phone type, pass at once.
 */
package com.calbedor.business.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class PhoneStateReadTest implements PermissionTest {
    private Context mContext;

    PhoneStateReadTest(Context context) {
        mContext = context;
    }

    @Override
    public boolean test() throws Throwable {
        //搜索获取IMEI IMSI信息来体现权限成功获取
        PackageManager pm = mContext.getPackageManager();
        boolean hasSystemFeature = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if(!hasSystemFeature){
            return true;
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
            return true;
        }
        String deviceId = tm.getDeviceId();
        // Returns false only when both the device ID and the subscriber ID are null or empty.
        // Either one present means success.
        if(TextUtils.isEmpty(deviceId)){
            //试试卡信息
            String subscriberId = tm.getSubscriberId();
            if(TextUtils.isEmpty(subscriberId)){
                return false;
            }
        }
        return true;
    }
}
