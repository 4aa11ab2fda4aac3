package com.pingan.anydoor.sdk.module.navigation;

import java.io.Serializable;
import java.util.List;

/**
 * The business data answer for a set of plugins. A title of "0" marks success; items holds one
 * entry per plugin.
 */
public class NavigationGroup implements Serializable {

    private String title;
    private List<NavigationItem> items;

    public String getTitle() {
        return title;
    }

    public List<NavigationItem> getItems() {
        return items;
    }
}
