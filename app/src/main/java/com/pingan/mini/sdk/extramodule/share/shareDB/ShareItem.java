/*
 * Describes one entry of a custom share UI: a label, an icon drawable and an optional share id.
 * The two-argument constructor leaves shareId null.
 */
package com.pingan.mini.sdk.extramodule.share.shareDB;

import android.graphics.drawable.Drawable;

public class ShareItem {

    public String des;
    public Drawable drawable;
    public String shareId;

    public ShareItem(String des, String shareId, Drawable drawable) {
        this.des  = des;
        this.drawable = drawable;
        this.shareId = shareId;
    }
    public ShareItem(String des, Drawable drawable) {
        this.des  = des;
        this.drawable = drawable;
    }


}
