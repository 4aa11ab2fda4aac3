/*
 * Serializable holder for a medal's id, icon and text, all plain strings with unchecked accessors;
 * CommentBean keeps one next to its user fields.
 */
package com.calbedor.comment.bean;

import java.io.Serializable;

/**
 * Has no toString override, so CommentBean.toString prints it in the default Object form.
 */
public class MedalBean implements Serializable {
    private String mMedalId;
    private String mMedalIcon;
    private String mMedalText;

    public String getMedalId() {
        return mMedalId;
    }

    public void setMedalId(String medalId) {
        this.mMedalId = medalId;
    }

    public String getMedalIcon() {
        return mMedalIcon;
    }

    public void setMedalIcon(String medalIcon) {
        this.mMedalIcon = medalIcon;
    }

    public String getMedalText() {
        return mMedalText;
    }

    public void setMedalText(String medalText) {
        this.mMedalText = medalText;
    }
}
