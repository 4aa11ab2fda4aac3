package com.pingan.anydoor.sdk.module.navigation;

import java.io.Serializable;

/**
 * The business data shown for a plugin, such as its points or message text.
 */
public class NavigationExtra implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}
