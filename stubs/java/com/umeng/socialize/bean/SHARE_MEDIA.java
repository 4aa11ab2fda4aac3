/*
 * Stand-in for the Umeng social SDK's platforms, which no registry serves in this version: only
 * the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, ALIPAY
}
