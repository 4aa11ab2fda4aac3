/*
 * Error codes passed to page callbacks as strings, plus a mapping from the HTTP layer's integer
 * state codes onto them.
 */
package com.quanora.framework.pahybrid.plugin.impl;

public class WebViewErrorCode {
    public static final String UNKNOWN = "001";
    public static final String NO_NETWORK_CONNECTION = "002";
    public static final String NETWORK_TIMEOUT = "003";
    public static final String SERVER_ABNORMAL = "004";

    /**
     * 转换HTTP请求接口给出的错误码为所定义的错误码
     *
     * @param code
     * @return
     */
    public static String getWebViewCode(int code) {
        String result;
        // Only 101, 102 and 1 have their own codes; every other value, including negatives, maps
        // to UNKNOWN "001".
        switch (code) {

            case 101:
                result = NO_NETWORK_CONNECTION;
                break;
            case 102:// 超时
                result = NETWORK_TIMEOUT;
                break;
            case 1:
                result = SERVER_ABNORMAL;
                break;
            default:
                result = UNKNOWN;
                break;
        }
        return result;
    }

}
