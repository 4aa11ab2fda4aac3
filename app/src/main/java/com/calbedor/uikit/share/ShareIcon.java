package com.calbedor.uikit.share;

import android.support.annotation.DrawableRes;

import com.calbedor.uikit.R;

/**
 * 描    述：分享图标
 */
public class ShareIcon {

    /**
     * 好友
     */
    @DrawableRes public static final int SHARE_ICON_FRIEND = R.drawable.icon_share_friend;

    /**
     * QQ
     */
    @DrawableRes public static final int SHARE_ICON_QQ = R.drawable.icon_share_qq;

    /**
     * 收藏
     */
    @DrawableRes public static final int SHARE_ICON_STAR = R.drawable.icon_share_star;

    /**
     * 微信
     */
    @DrawableRes public static final int SHARE_ICON_WECHAT = R.drawable.icon_share_wecat;

    /**
     * 微博
     */
    @DrawableRes public static final int SHARE_ICON_WIBO = R.drawable.icon_share_wibo;

    /**
     * 支付宝
     */
    @DrawableRes public static final int SHARE_ICON_ZFB = R.drawable.icon_share_zfb;

}
