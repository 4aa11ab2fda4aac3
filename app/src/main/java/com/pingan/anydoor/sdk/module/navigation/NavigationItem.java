package com.pingan.anydoor.sdk.module.navigation;

import java.io.Serializable;

/**
 * One plugin's business data: its uid, a title of "0" when the data is valid, and the data.
 */
public class NavigationItem implements Serializable {

    private String title;
    private String uid;
    private NavigationExtra extra;

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public NavigationExtra getExtra() {
        return extra;
    }
}
