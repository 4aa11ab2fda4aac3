/*
 * Credentials and endpoints for the deep link flow: VivoSignServant sends the key to the sign
 * endpoint, and VivoDeepLinkServant sends the UUID to the query endpoint.
 */
package com.miravex.autohome.business.deeplink.constant;

public class AHDeepLinkConstant {

    public static final String VIVO_APP_KEY = "YOUR_VIVO_APP_KEY";
    public static final String VIVO_APP_UUID = "YOUR_VIVO_APP_UUID";

    //获得sign
    public static final String VIVO_SIGN_URL = "https://ad-market.vivo.com.cn/test/sign";

    //查询deeplink
    public static final String VIVO_DEEP_LINK_QUERY_URL = "https://ad-market.vivo.com.cn/v1/deeplink/query/new";
}
