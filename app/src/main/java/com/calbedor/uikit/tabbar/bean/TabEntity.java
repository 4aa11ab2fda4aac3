/*
 * Mutable holder for one tab's data: a title, two icon references kept as strings, a Drawable
 * fallback icon and a picture width. IAHPagerAdapter returns one of these for each page. Unset
 * fields stay null, or 0 for the width.
 */
package com.calbedor.uikit.tabbar.bean;

import android.graphics.drawable.Drawable;

public class TabEntity {
    private String title;
    private String titleIcon;
    private Drawable defaultIcon;
    /**
     * Per its name, kept in dp, so a caller converts it to pixels before use.
     */
    private int tabPicWidthDp;

    private String titleIconStyle2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public Drawable getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public int getTabPicWidthDp() {
        return tabPicWidthDp;
    }

    public void setTabPicWidthDp(int tabPicWidthDp) {
        this.tabPicWidthDp = tabPicWidthDp;
    }

    public String getTitleIconStyle2() {
        return titleIconStyle2;
    }

    public void setTitleIconStyle2(String titleIconStyle2) {
        this.titleIconStyle2 = titleIconStyle2;
    }
}
