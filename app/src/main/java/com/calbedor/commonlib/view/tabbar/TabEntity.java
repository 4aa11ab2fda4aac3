/*
 * Mutable holder for one tab's display data: a title, two icon strings, an optional view, a
 * flag-icon switch, a drawable and a picture width. Each field is read and written only through
 * its own getter and setter, with no validation, so unset fields stay null, false or 0.
 */
package com.calbedor.commonlib.view.tabbar;

import android.graphics.drawable.Drawable;
import android.view.View;

public class TabEntity {
    private String title; // 标题
    private String titleIcon; // 标题icon
    private String titleIconStyle2;
    private View titleLeftView; // 标题左侧view
    /**
     * False until setFlagIconVisible(true) is called.
     */
    private boolean flagIconVisible; // 标记位icon是否显示
    /**
     * Null until setDefaultIcon is called.
     */
    private Drawable defaultIcon;
    /**
     * Any int is accepted, including 0 or negative values, and it stays 0 when never set.
     */
    private int tabPicWidthDp;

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

    public void setFlagIconVisible(boolean flagIconVisible) {
        this.flagIconVisible = flagIconVisible;
    }

    public boolean isFlagIconVisible() {
        return flagIconVisible;
    }

    public View getTitleLeftView() {
        return titleLeftView;
    }

    /**
     * Stores the caller's View instance itself, not a copy, so later changes to it show through
     * getTitleLeftView.
     */
    public void setTitleLeftView(View titleLeftView) {
        this.titleLeftView = titleLeftView;
    }
}
