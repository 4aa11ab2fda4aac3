/*
 * Stand-in for the Alipay share SDK's result base: 0 is success.
 */
package com.alipay.share.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
}
