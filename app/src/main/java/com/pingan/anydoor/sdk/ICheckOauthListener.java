package com.pingan.anydoor.sdk;

/**
 * Implemented by the host; the result comes back through IOauthCallbak, not as a return value.
 */
public interface ICheckOauthListener {
    /**
     * 校验授权，判断用户是否授权过
     * @param callbak 授权信息回调
     */
    void checkOauth(IOauthCallbak callbak);
}
