/*
 * Receives phone and carrier details as a PhoneAndCompanyInfo, or an error message through oFail.
 */
package com.calbedor.onekeylogin.contract;

import com.calbedor.onekeylogin.bean.PhoneAndCompanyInfo;

/**
 * 获取手机信息接口回调
 */

public interface GetPhoneInfoCallback {

    public void onGetPhoneInfoCallback(PhoneAndCompanyInfo phoneInfo);
    public void oFail(String error);
}
