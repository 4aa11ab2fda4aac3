package com.calbedor.framework.data;

import java.io.Serializable;

/**
 * A plugin activity, with its launch mode and theme.
 */
public class ActivityEntity extends ComponentEntity implements Serializable {

    private int launchMode;
    private String theme;

    public int getLaunchMode() {
        return launchMode;
    }

    public String getTheme() {
        return theme;
    }
}
