/*
 * Wraps the mini-program share bridge for WeChat sharing. One method reports whether the bridge is
 * usable, one sends a web-page share through it and turns any failure into false, and one builds
 * the two WeChat share targets once, keeping them in a static list.
 */
package com.pingan.anydoor.sdk.extramodule.share;

import android.app.Activity;

import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.sdk.R;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareItem;
import com.pingan.mini.PAMinaShareHelper;

import java.util.ArrayList;
import java.util.List;

public class MinaShareHelper {

    private static List<ShareItem> mShareWxData;

    public static boolean isShowMinaWXShare() {
        boolean isminaShare = false;
        try {
            // Both checks must pass, and init runs only when canUse is true; any Throwable from
            // either is swallowed, so the answer is simply false.
            if( PAMinaProxy.canUse() && PAMinaShareHelper.init() )
                isminaShare = true;
        } catch ( Throwable e) {
        }
        return isminaShare;
    }

    public static boolean setPAMinaWXShare(String title, String url, String content, byte[] thumbData, boolean isShareMini) {
        if( !PAMinaProxy.canUse() )
            return false;
        try {
            PAMinaShareHelper.shareWebPage( title, url, content, thumbData, isShareMini );
        } catch ( Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * 设置 微信分享
     */
    public static List<ShareItem> setshareWXData(Activity activity) {
        // Once built, the cached list is returned whatever activity is passed, so even a null
        // activity gets the items after the first successful call.
        if (mShareWxData != null) {
            return mShareWxData;
        }
        if (activity == null || activity.getResources() == null) {
            return null;
        }
        mShareWxData = new ArrayList<>();
        mShareWxData.add(new ShareItem("微信", activity.getResources().getDrawable(R.drawable.rym_share_wx_py)));
        mShareWxData.add(new ShareItem("朋友圈", activity.getResources().getDrawable(R.drawable.rym_share_wx_quan)));
        return mShareWxData;
    }
}
