package com.pingan.mini;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.mini.share.ShareHelper;

/**
 * The SDK's WeChat share offered to the anydoor share panel.
 */
public class PAMinaShareHelper {

    /** Whether the host gave a WeChat app id to share with. */
    public static boolean init() {
        return ShareHelper.wechatEnabled;
    }

    /** isShareMini is taken as a web page share: no mini-program of WeChat is named here. */
    public static boolean shareWebPage(String title, String url, String content, byte[] thumbData, boolean isShareMini) {
        Bitmap thumb = thumbData == null ? null : BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        return ShareHelper.shareToWechat(url, title, content, thumb, false);
    }
}
