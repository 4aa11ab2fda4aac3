package com.pingan.anydoor.sdk.extramodule.share.shareDB;

import android.graphics.drawable.Drawable;

/**
 * One entry of the host's share menu; see com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem.
 */
public class ShareItem extends com.pingan.mini.sdk.extramodule.share.shareDB.ShareItem {

    public ShareItem(String des, String shareId, Drawable drawable) {
        super(des, shareId, drawable);
    }

    public ShareItem(String des, Drawable drawable) {
        super(des, drawable);
    }
}
