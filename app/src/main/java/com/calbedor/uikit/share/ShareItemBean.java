package com.calbedor.uikit.share;

import android.graphics.drawable.Drawable;

/**
 * One platform in the share drawer: its type code, name, icon (a resource, a drawable or a url)
 * and the badge text shown on it.
 */
public class ShareItemBean {

    public Drawable icon;
    public String iconUri;
    private int resIcon;
    private String text;
    private int type;
    private String redTip;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRedTip() {
        return redTip;
    }

    public void setRedTip(String redTip) {
        this.redTip = redTip;
    }
}
