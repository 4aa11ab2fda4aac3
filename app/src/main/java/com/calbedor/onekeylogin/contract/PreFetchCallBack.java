package com.calbedor.onekeylogin.contract;

import com.calbedor.onekeylogin.bean.PhoneInfo;

/**
 * 用户信息预取回调
 */
public interface PreFetchCallBack {

    public void onFail(String error);
    /**
     * Receives the prefetched masked number, vendor and protocol details.
     */
    public void onPhoneInfo(PhoneInfo phoneInfo);
}
