package com.calbedor.ahshare;

/**
 * The platforms the app shares to and logs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    SINA,
    ALIPAY
}
