/*
 * Holds a tab bar's focused and normal text colors, indicator color, and one background source,
 * chosen by the constructor used: a URL, a color value or a drawable. Fields a constructor does
 * not set keep Java defaults, null for the URL and drawable and 0 for colors. Setters let callers
 * change any field later.
 */
package com.calbedor.commonlib.view.tabbar;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public class TabBarStyleInfo {
    private Drawable backgroundDrawable;
    /**
     * Protected, unlike the other fields, so subclasses and classes in this package can read it
     * directly.
     */
    @ColorInt
    protected int tabTextColorFocus;
    private int tabTextColor;
    private int indicatorColor;
    private String backgroundUrl;
    private int backgroundColor;//背景颜色值

    /**
     * backgroundColor stays 0, which as an ARGB value is fully transparent.
     */
    public TabBarStyleInfo(String backgroundUrl, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundUrl = backgroundUrl;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;
    }

    public TabBarStyleInfo(int backgroundColor, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundColor = backgroundColor;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;
    }

    /**
     * backgroundUrl stays null and backgroundColor stays 0.
     */
    public TabBarStyleInfo(Drawable backgroundDrawable, int tabTextColorFocus, int tabTextColor, int indicatorColor) {
        this.backgroundDrawable = backgroundDrawable;
        this.tabTextColorFocus = tabTextColorFocus;
        this.tabTextColor = tabTextColor;
        this.indicatorColor = indicatorColor;

    }

    /**
     * All three colors stay 0 here, so callers must set them or treat 0 as unset.
     */
    public TabBarStyleInfo(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    @ColorInt
    public int getTabTextColorFocus() {
        return tabTextColorFocus;
    }

    public void setTabTextColorFocus(@ColorInt int tabTextColorFocus) {
        this.tabTextColorFocus = tabTextColorFocus;
    }

    @ColorInt
    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(@ColorInt int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * Returns 0 when the object was built from a URL or drawable.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
